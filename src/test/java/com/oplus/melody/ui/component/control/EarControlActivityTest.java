/*
 * Opens the ear control activity on a route for the connected earphone, waits until both per-ear
 * control fragments show their single-tap rows, and picks a function on each. choose does what the
 * row's list dialog would do: it runs the change listener and stores the value only if the
 * listener accepts it. function reads back what the StandInEarphone recorded for each part. The
 * final wait ties the functions bound on the earphone to the text that each row then shows.
 */
package com.oplus.melody.ui.component.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.zaldario.ControlBaseFragment;
import app.zaldario.ZaldaRioFragment;
import stubs.earphone.StandInEarphone;

/**
 * The ear control page of a connected earphone: a function chosen for the single tap of the left
 * ear and one for the right ear are bound on the earphone, and each row then shows the function
 * that the earphone reports; opening the page leaves the link up.
 */
@RunWith(RobolectricTestRunner.class)
public class EarControlActivityTest {

    @Test
    public void gesturesOfBothEarsSetEarphone() {
        // The single tap (action 1) offers play/pause (4), last song (32) and next song (64).
        ConnectedEarphone.connect("{\"control\":[{\"action\":1,\"support\":[4,32,64]}]}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        EarControlActivity activity = Robolectric.buildActivity(EarControlActivity.class,
                ConnectedEarphone.route("/home/detail/ear_control")).setup().get();
        ZaldaRioFragment page = (ZaldaRioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_fragment_container);
        assertEquals(activity.getString(R.string.melody_ui_earphone_function_control), activity.getSupportActionBar().getTitle());
        FragmentManager pages = activity.getSupportFragmentManager();
        // The pager's fragments are looked up by the tags f0 and f1 (left and right here), and
        // they may not exist yet, so the test waits until f1 exists and its single-tap row is
        // visible before casting both.
        ConnectedEarphone.until(() -> pages.findFragmentByTag("f1") != null
                && ((ControlBaseFragment) pages.findFragmentByTag("f1")).singleTapPreference.isVisible());
        ControlBaseFragment left = (ControlBaseFragment) pages.findFragmentByTag("f0");
        ControlBaseFragment right = (ControlBaseFragment) pages.findFragmentByTag("f1");

        String next = activity.getString(R.string.melody_ui_earphone_function_control_next_song);
        String last = activity.getString(R.string.melody_ui_earphone_function_control_last_song);
        // The left row takes position 2, which the wait below expects to read as next song; the
        // right row takes position 1, read as last song.
        choose(left.singleTapPreference, 2);
        choose(right.singleTapPreference, 1);
        // The earphone stores function 6 for part 1 and function 5 for part 2: these are control
        // list indices, not the support values 64 and 32 listed in the product JSON.
        ConnectedEarphone.until(() -> function(earphone, 1) == 6 && function(earphone, 2) == 5
                && next.equals(String.valueOf(left.singleTapPreference.j0)) && last.equals(String.valueOf(right.singleTapPreference.j0)));
        // Opening the page and binding both gestures must leave the page's device address reported
        // as connected.
        assertTrue(EarphoneRepository.getInstance().isEarphoneConnected(page.deviceMac));
    }

    /** Picks the function at this position in the row's list, as the row's list dialog does. */
    private static void choose(ColorSingleSelectPreference row, int position) {
        String value = row.getEntryValues()[position].toString();
        // callChangeListener decides first; a rejected change leaves the row's value untouched,
        // just as a dialog selection would.
        if (row.callChangeListener(value)) {
            row.setValue(value);
        }
    }

    /** The control list index that the earphone binds to the single tap of the part, or -1. */
    private static int function(StandInEarphone earphone, int deviceType) {
        // Keys are deviceType * 256 + 1: part 1 gives 257 and part 2 gives 513. A missing key
        // yields -1, so a polling caller simply keeps waiting.
        KeyFunctionInfo key = earphone.keyFunctions.get(deviceType * 256 + 1);
        return key == null ? -1 : key.getFunction();
    }
}
