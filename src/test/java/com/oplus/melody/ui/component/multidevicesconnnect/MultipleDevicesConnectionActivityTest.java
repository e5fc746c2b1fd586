package com.oplus.melody.ui.component.multidevicesconnnect;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obveto.ObveToFragment;
import stubs.earphone.StandInEarphone;

/**
 * The multi-device connection page: switching it on, once confirmed, turns on the earphone's
 * multi-connect switch (feature 17), which the page then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleDevicesConnectionActivityTest {

    @Test
    public void confirmedSwitchSetsMultiConnect() {
        // An earphone without command 61186 has the switch confirmed first.
        StandInEarphone earphone = new StandInEarphone();
        earphone.unsupport(61186);
        ConnectedEarphone.connect("{\"multiDevicesConnect\":1}", earphone);
        MultipleDevicesConnectionActivity activity = Robolectric.buildActivity(MultipleDevicesConnectionActivity.class,
                ConnectedEarphone.route("/home/detail/multi_connect")).setup().get();
        ObveToFragment page = (ObveToFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ObveToFragment.class.getName());
        ConnectedEarphone.until(() -> page.initialized && !page.switchPreference.isChecked());

        page.switchPreference.performClick();
        ConnectedEarphone.until(() -> activity.getSupportFragmentManager().findFragmentByTag("mutli_connect_dialog_tag") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mutli_connect_dialog_tag");
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(17, 0) == 1 && page.switchPreference.isChecked());
    }
}
