package com.oplus.melody.alive.component.gameeq;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.StandInEarphone;

/**
 * The game equalizer follows the app in front: a game that the product lists tells the earphone
 * its game status (on), and leaving it tells it off.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEqualizerManagerTest {

    @Test
    public void listedGameInFrontSetsTheGameStatus() {
        StandInEarphone earphone = new StandInEarphone();
        ConnectedEarphone.connect("{\"gameEqPkgList\":[\"com.example.game\"]}", earphone);

        front("com.example.game");
        ConnectedEarphone.until(() -> ticked() && earphone.gameStatus.getOrDefault(1, 0) == 1);
        front("com.example.launcher");
        ConnectedEarphone.until(() -> ticked() && earphone.gameStatus.getOrDefault(1, 1) == 0);
    }

    /** The app whose activity is in front, as the system lists its running tasks. */
    private static void front(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** A second passes, in which the foreground is looked at again. */
    private static boolean ticked() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }
}
