/*
 * Opens the game sound page for a StandInEarphone with one listed game and checks that the radio
 * rows follow and set the earphone's gameSound value. The earphone starts at gameSound 0, so the
 * off row is checked first; after each click the test waits until the earphone and both rows
 * agree.
 */
package com.oplus.melody.ui.component.detail.gamemode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.widget.MelodyRadioPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gamemode.GameSetFragment;
import repository.gamesound.GameSoundRepository;
import stubs.earphone.StandInEarphone;

/**
 * The game sound page checks the game sound that the earphone reports; its rows set the
 * earphone's game sound to a game and off again, and the page then checks the reported one.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSetActivityTest {

    @Test
    public void rowsSetEarphoneGameSound() {
        // The repository singleton is cleared so it is rebuilt for this earphone rather than kept
        // from another test.
        GameSoundRepository.instance = null;
        StandInEarphone earphone = new StandInEarphone();
        earphone.gameSound = 0;
        ConnectedEarphone.connect("{\"gameSoundList\":[{\"packageName\":\"com.example.game\",\"type\":1}]}", earphone);
        Intent started = ConnectedEarphone.route("/home/detail/game_sound");
        GameSetActivity activity = Robolectric.buildActivity(GameSetActivity.class, started).setup().get();
        // Idling the main looper runs posted work, so the fragment's preferences exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GameSetFragment fragment = (GameSetFragment) activity.getSupportFragmentManager().findFragmentByTag(GameSetFragment.class.getName());
        // Rows are keyed by the gameSound value as a string: key 0 sets 0 and key 1 sets 1, as the
        // waits below check.
        MelodyRadioPreference off = fragment.findPreference("0");
        MelodyRadioPreference game = fragment.findPreference("1");
        ConnectedEarphone.until(() -> off.isChecked() && !game.isChecked());

        game.performClick();
        // The wait needs all three at once, so a row checked before the earphone changes does not
        // pass.
        ConnectedEarphone.until(() -> earphone.gameSound == 1 && game.isChecked() && !off.isChecked());
        off.performClick();
        ConnectedEarphone.until(() -> earphone.gameSound == 0 && off.isChecked() && !game.isChecked());
    }
}
