package com.oplus.melody.ui.component.multidevicesconnnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obveto.ObveToFragment;

/** The multi-connection page: turning the switch on is confirmed, then sent as function 17. */
@RunWith(RobolectricTestRunner.class)
public class MultipleDevicesConnectionActivityTest {

    @Test
    public void confirmedSwitchSetsMultiConnect() {
        ConnectedEarphone.connect();
        MultipleDevicesConnectionActivity activity = Robolectric.buildActivity(MultipleDevicesConnectionActivity.class,
                ConnectedEarphone.route("/home/detail/multi_connect")).setup().get();
        ObveToFragment page = (ObveToFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ObveToFragment.class.getName());

        page.switchPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mutli_connect_dialog_tag");
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[17=true]", ConnectedEarphone.SENT.toString());
    }
}
