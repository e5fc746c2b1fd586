/*
 * Opens the zen mode screen so that its scene receiver gets registered. It then calls the upgrade
 * listener's start and finish for the shared address, and reads SceneManager's active flag after
 * each call. The main looper is drained after each call, so the receiver has handled the broadcast
 * before the assert runs.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.melody.btsdk.manager.ZenModeUpgradeListener;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The zen mode screen registers the scene receiver; the scene upgrade's start and finish
 * broadcasts (ZenModeUpgradeListener) mark a scene as being sent and then as done.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneReceiverTest {
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;

    @Test
    public void sceneUpgradeBroadcastsMarkSceneActive() {
        ConnectedEarphone.connect();
        // The activity is built only so that the receiver is registered, and it is not kept.
        // Without it, the flag would stay unchanged.
        Robolectric.buildActivity(ZenModeMainActivity.class, ConnectedEarphone.route("/home/detail/zen_mode_main")).setup();
        ZenModeUpgradeListener upgrade = new ZenModeUpgradeListener();

        upgrade.onStart(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SceneManager.getInstance().isSceneActive());

        // A finish with result 0 must clear the flag that the start set.
        upgrade.onFinish(ADDRESS, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SceneManager.getInstance().isSceneActive());
    }
}
