/*
 * Drives the multi-device connection screen under Robolectric against a StandInEarphone that
 * ConnectedEarphone has connected. Each test prepares the earphone, connects it with a JSON
 * function list naming multiDevicesConnect, and only then calls open(), so the page is built with
 * the earphone already present. The first test clicks the switch, finds the confirmation dialog by
 * its tag, presses its neutral button, and checks both the earphone's feature switch and the
 * page's switch. The second test advances the main looper's clock until the list has three rows,
 * then binds each row itself and compares the device names in order.
 */
package com.oplus.melody.ui.component.multidevicesconnnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obveto.ObveToFragment;
import stubs.earphone.StandInEarphone;

/**
 * The multi-device connection page: switching it on, once confirmed, turns on the earphone's
 * multi-connect switch (feature 17), which the page then shows; it lists the devices that the
 * earphone is connected to, or was.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleDevicesConnectionActivityTest {

    @Test
    public void confirmedSwitchSetsMultiConnect() {
        // An earphone without command 61186 has the switch confirmed first.
        StandInEarphone earphone = new StandInEarphone();
        earphone.unsupport(61186);
        ConnectedEarphone.connect("{\"multiDevicesConnect\":1}", earphone);
        ObveToFragment page = open();
        // The switch must start unchecked, so its later checked state can only come from the
        // confirmed click.
        ConnectedEarphone.until(() -> page.initialized && !page.switchPreference.isChecked());

        page.switchPreference.performClick();
        // The confirmation dialog is registered in the page's parent fragment manager under this
        // tag, not in the page's own child manager.
        ConnectedEarphone.until(() -> page.getParentFragmentManager().findFragmentByTag("mutli_connect_dialog_tag") != null);
        DialogFragment confirm = (DialogFragment) page.getParentFragmentManager().findFragmentByTag("mutli_connect_dialog_tag");
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Both conditions must hold: feature 17 set to 1 on the earphone and the switch checked on
        // the page. getOrDefault treats a feature that was never set as 0.
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(17, 0) == 1 && page.switchPreference.isChecked());
    }

    @Test
    public void listsTheDevicesThatTheEarphoneIsConnectedTo() {
        StandInEarphone earphone = new StandInEarphone();
        earphone.connections.add(0, new StandInEarphone.Connection("AA:BB:CC:00:00:03", 3, 0, "Tablet"));
        ConnectedEarphone.connect("{\"multiDevicesConnect\":1}", earphone);
        ObveToFragment page = open();
        // The page asks for the list a moment after it finds the earphone connected; this phone comes first.
        ConnectedEarphone.until(() -> {
            // Each check first advances the main looper's clock 500 ms, so the delayed list
            // request gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return page.deviceList.getAdapter() != null && page.deviceList.getAdapter().getItemCount() == 3;
        });
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) page.deviceList.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int position = 0; position < rows.getItemCount(); position++) {
            // Binding each position by hand reads every row whether or not the list has laid it
            // out. View type 0 is used for every row.
            RecyclerView.ViewHolder row = rows.onCreateViewHolder(page.deviceList, 0);
            rows.onBindViewHolder(row, position);
            shown.add(((TextView) row.itemView.findViewById(R.id.device_name)).getText().toString());
        }
        // The order matters as well as the contents: this phone first, then the earphone's
        // connections.
        assertEquals(Arrays.asList("Phone", "Tablet", "Laptop"), shown);
    }

    private static ObveToFragment open() {
        // setup() takes the activity through create, start and resume, so the page fragment is
        // attached before it is looked up.
        MultipleDevicesConnectionActivity activity = Robolectric.buildActivity(MultipleDevicesConnectionActivity.class,
                ConnectedEarphone.route("/home/detail/multi_connect")).setup().get();
        // The page is found under its class name as the tag. A null or a failed cast here means
        // the route opened some other fragment.
        return (ObveToFragment) activity.getSupportFragmentManager().findFragmentByTag(ObveToFragment.class.getName());
    }
}
