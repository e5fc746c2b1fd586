package com.oplus.melody.ui.component.detail.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.widget.MelodyRadioPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gamemode.GameSetFragment;
import repository.gamesound.GameSoundRepository;
import repository.gamesound.LocalGameSoundRepository;

/** The game sound screen, opened by its route, checks the row of the type that the earphone reports. */
@RunWith(RobolectricTestRunner.class)
public class GameSetActivityTest {
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;

    @Test
    public void routeChecksReportedType() {
        GameSetFragment fragment = open();
        MelodyRadioPreference off = fragment.findPreference("0");
        assertFalse(off.isChecked());

        // What the Bluetooth part reports for the earphone's game sound: type 0, off.
        GameSoundInfo info = new GameSoundInfo();
        info.setSelectType((byte) 0);
        ((LocalGameSoundRepository) GameSoundRepository.getInstance()).getOrCreateGameSoundInfo(ADDRESS).setValue(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(off.isChecked());
    }

    @Test
    public void tappingOffSendsGameSoundOffToEarphone() {
        GameSetFragment fragment = open();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the requests sent while the screen opened
        }
        fragment.findPreference("0").performClick();

        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(4173, sent.getIntExtra("param_id", 0));
        assertEquals(ADDRESS, sent.getStringExtra("param_address"));
        assertEquals(0, sent.getIntExtra("param_game_sound_type", -1));
        assertFalse(sent.getBooleanExtra("param_game_sound_type_enable", true));
    }

    /** Puts a connected earphone in the repository and opens its game sound route. */
    private static GameSetFragment open() {
        GameSoundRepository.instance = null;
        ConnectedEarphone.connect();

        Intent started = ConnectedEarphone.route("/home/detail/game_sound");
        GameSetActivity activity = Robolectric.buildActivity(GameSetActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        return (GameSetFragment) activity.getSupportFragmentManager().findFragmentByTag(GameSetFragment.class.getName());
    }
}
