/*
 * Drives the game equalizer through an earphone connection. The running-task list is set first so
 * that the listed package's activity is on top. Then an earphone connects with a config whose
 * gameEqPkgList names that package. The test waits until the earphone has received game status 1
 * under key 1.
 */
package com.oplus.melody.alive.component.gameeq;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.StandInEarphone;

/**
 * The game equalizer follows the app in front: a game that the product lists, in front when the
 * earphone connects, tells the earphone its game status (on).
 */
@RunWith(RobolectricTestRunner.class)
public class GameEqualizerManagerTest {

    @Test
    public void listedGameInFrontSetsTheGameStatus() {
        // The game is in front when the earphone connects.
        front("com.example.game");
        StandInEarphone earphone = new StandInEarphone();
        ConnectedEarphone.connect("{\"gameEqPkgList\":[\"com.example.game\"]}", earphone);
        // getOrDefault(1, 0) reads a status that was never sent as 0, so the wait ends only once
        // the earphone has actually received a 1 for key 1.
        ConnectedEarphone.until(() -> earphone.gameStatus.getOrDefault(1, 0) == 1);
    }

    /** The app whose activity is in front, as the system lists its running tasks. */
    private static void front(String packageName) {
        // setTasks replaces the shadow's whole task list with this one task, so it is the only app
        // in front. For "com.example.game", the top activity is
        // com.example.game/com.example.game.Main.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }
}
