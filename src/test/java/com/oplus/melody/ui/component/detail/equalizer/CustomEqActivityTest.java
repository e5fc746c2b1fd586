/*
 * Runs the custom equalizer page in Robolectric against a StandInEarphone, connected through
 * ConnectedEarphone with a JSON of capabilities for each case. Each test opens the page with
 * open(), acts on the fragment's preferences and dialogs, then polls with ConnectedEarphone.until
 * until the earphone and the page agree, since the earphone answers asynchronously. The helper
 * kept packs the earphone's stored equalizers into a report and parses it with CommandUtil, so
 * checks compare what the earphone would send rather than the page's own copy.
 */
package com.oplus.melody.ui.component.detail.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.gamemode.GameSetActivity;
import com.oplus.melody.ui.widget.MelodyBassEngineSeekBarPreference;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melody.equalizer.CustomEqDialog;
import app.melody.equalizer.CustomEqFragment;
import command.CommandUtil;
import repository.gamesound.GameSoundRepository;
import stubs.earphone.StandInEarphone;

/**
 * A custom equalizer added on the equalizer page, with its bands moved and a name given, is kept
 * by the earphone under those values and listed on the page under its name; deleted, it goes.
 * The bass engine bar shows the earphone's value and follows its reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEqActivityTest {

    @Test
    public void addedCustomEqIsSavedWithNameAndBands() {
        // The JSON sets customEqMax to 3, and the earphone built by connect is then read from
        // ConnectedEarphone.earphone.
        ConnectedEarphone.connect("{\"customEqMax\":3}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        CustomEqFragment fragment = open();

        // onPreferenceTreeClick is called directly with the add entry, as the preference framework
        // would, and the band dialog it opens is then read from eqAdjustDialog.
        fragment.onPreferenceTreeClick(fragment.addCustomPreference);
        CustomEqDialog bands = fragment.eqAdjustDialog;
        // The first band up to +6 dB, the second down to -3 dB.
        bands.seekBars[0].moveToIndex(0, false);
        // Index 9 gives the -3 dB checked later; with index 0 giving +6, each index step lowers
        // the band by 1 dB (6 - 9 = -3).
        bands.seekBars[1].moveToIndex(9, false);
        // The confirm button is found on the dialog's own view, so the click goes through the
        // dialog.
        bands.findViewById(R.id.custom_eq_adjust_confirm).performClick();
        // The name is asked for once the earphone holds the new equalizer and reports it as selected.
        ConnectedEarphone.until(() -> fragment.editingEq != null);
        ((EditText) fragment.editNameDialog.findViewById(R.id.edit_custom_equalizer_name)).setText("Mine");
        // android.R.id.button1 is the dialog's positive button, which submits the name typed
        // above.
        fragment.editNameDialog.findViewById(android.R.id.button1).performClick();

        // Both the earphone's record and the page's first custom row must carry the name, because
        // the page updates only after the earphone answers the write.
        ConnectedEarphone.until(() -> kept(earphone).get(0).getName().equals("Mine")
                && "Mine".contentEquals(fragment.customCategory.getPreference(0).getTitle()));
        // The page lists the equalizer, then the add entry.
        assertEquals(AddCustomEqPreference.class, fragment.customCategory.getPreference(1).getClass());
        // Read again after the wait so the checks see the settled list; a size of 1 shows the add
        // and the rename left one record, not two.
        List<EqInfo> kept = kept(earphone);
        assertEquals(1, kept.size());
        // Bands the dialog did not touch stay at 0, so only the first two values differ.
        assertArrayEquals(new int[]{6, -3, 0, 0, 0, 0}, kept.get(0).getDbValue());

        // Deleted in the edit mode, it goes from the earphone and the page, which then takes the
        // earphone's lists whole again.
        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.edit);
        // The row is clicked after entering edit mode, so the delete action below has a row to act
        // on.
        fragment.customCategory.getPreference(0).performClick();
        fragment.navigationView.getMenu().performIdentifierAction(R.id.navigation_delete, 0);
        ((AlertDialog) fragment.currentDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // deletedEqs must be empty as well, so no pending deletion is left once the lists are
        // taken again; the add entry at index 0 shows no custom row remains.
        ConnectedEarphone.until(() -> earphone.customEqs.isEmpty() && fragment.deletedEqs.isEmpty()
                && fragment.customCategory.getPreference(0) == fragment.addCustomPreference);
    }

    @Test
    public void chosenPresetIsTickedOnReopen() {
        // Two preset modes with types 1 and 2, so the page is expected to build two preset rows.
        ConnectedEarphone.connect("{\"equalizerMode\":[{\"modeType\":1,\"protocolIndex\":1,\"tag\":\"0\"},{\"modeType\":2,\"protocolIndex\":2,\"tag\":\"0\"}]}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        CustomEqFragment fragment = open();
        ConnectedEarphone.until(() -> fragment.presetCategory.getPreferenceCount() == 2);

        // Clicking the second row sets the earphone's equalizerMode to 2, as the wait below
        // checks.
        fragment.presetCategory.getPreference(1).performClick();
        ConnectedEarphone.until(() -> earphone.equalizerMode == 2);
        // The first activity is finished and a new one built, so the tick can come only from what
        // the earphone reports, not from state kept by the old page.
        fragment.requireActivity().finish();
        CustomEqFragment reopened = open();
        ConnectedEarphone.until(() -> reopened.presetCategory.getPreferenceCount() == 2
                && ((CheckBoxPreference) reopened.presetCategory.getPreference(1)).isChecked());
        // Only the chosen preset is ticked.
        assertFalse(((CheckBoxPreference) reopened.presetCategory.getPreference(0)).isChecked());
    }

    @Test
    public void bassEngineShowsTheEarphonesValueAndItsReport() {
        ConnectedEarphone.connect("{\"bassEngineSupport\":1}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        // The bar holds progress in scaled units, so each value is compared as the earphone's
        // value times scale.
        MelodyBassEngineSeekBarPreference bar = open().bassEngineSeekBar;
        // The page reads the earphone's range 0 to 10 and its value 4.
        ConnectedEarphone.until(() -> bar.seekBarMax == 10 * bar.scale && bar.progress == 4 * bar.scale);
        // The earphone reports a new value.
        earphone.report(1288, (byte) 0, (byte) 10, (byte) 7);
        // The bar follows the 7 in the report with no user action.
        ConnectedEarphone.until(() -> bar.progress == 7 * bar.scale);
    }

    @Test
    public void addingInGameModeClosesItAndKeepsTheEarphoneConnected() {
        // The repository singleton is cleared so it is built again for this earphone rather than
        // keeping game sound state from another test.
        GameSoundRepository.instance = null;
        StandInEarphone earphone = new StandInEarphone();
        // Feature switch 40 starts at 1; the add flow is expected to bring it to 0.
        earphone.featureSwitches.put(40, 1);
        ConnectedEarphone.connect("{\"customEqMax\":3,\"gameSoundList\":[{\"packageName\":\"com.example.game\",\"type\":1}]}", earphone);
        // The game page shows game sound on; then the equalizer opens.
        Robolectric.buildActivity(GameSetActivity.class, ConnectedEarphone.route("/home/detail/game_sound")).setup();
        CustomEqFragment fragment = open();
        // Waits until the equalizer page sees game sound as active, the case in which adding asks
        // first.
        ConnectedEarphone.until(fragment::isGameSoundValid);

        // Adding asks to close game mode first; once the earphone has closed it, the bands open on
        // the page, which stays with the connected earphone.
        fragment.onPreferenceTreeClick(fragment.addCustomPreference);
        // The positive button agrees to close game mode.
        fragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.get(40) == 0
                && fragment.eqAdjustDialog != null && fragment.eqAdjustDialog.isShowing());
        // The activity is still running after game mode closes.
        assertFalse(fragment.requireActivity().isFinishing());
    }

    private static CustomEqFragment open() {
        // Each call builds a new activity on the equalizer route and runs setup, so the fragment
        // is created and resumed before it is returned.
        CustomEqActivity activity = Robolectric.buildActivity(CustomEqActivity.class,
                ConnectedEarphone.route("/home/detail/equalizer")).setup().get();
        // The fragment is found by the tag CustomEqFragment; a wrong tag yields null, which the
        // cast passes on.
        return (CustomEqFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomEqFragment");
    }

    /** The equalizers that the earphone keeps, read as it reports them. */
    private static List<EqInfo> kept(StandInEarphone earphone) {
        // The report is a count byte followed by each stored equalizer's bytes, in the map's
        // iteration order.
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        // write(int) keeps only the low byte, so the count holds only while fewer than 256
        // equalizers are stored.
        list.write(earphone.customEqs.size());
        earphone.customEqs.values().forEach(eq -> list.write(eq, 0, eq.length));
        // parseCustomEqInfo turns the bytes back into EqInfo objects whose names and dB values the
        // test compares.
        return CommandUtil.parseCustomEqInfo(0, list.toByteArray());
    }
}
