/*
 * Runs the zen scene flow from end to end. A server object supplies the scene list, and the zen
 * mode page's sound scene row starts ZenModeSceneActivity. A click on the second list row must
 * then reach the earphone as a file name and id, come back into the page's current-scene text,
 * raise a success toast and send two transfer broadcasts. The server is started first and stopped
 * in finally, so a failed assertion does not leave it running for the next test.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melody.ui.fragment.ZenModeFragment;
import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;

/**
 * The zen mode page's sound scenes row opens the scenes that the server offers; the scene chosen
 * reaches the earphone, which reports it back to the page, and the transfer is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenModeSceneActivityTest {

    @Test
    public void chosenSceneReachesTheEarphoneAndShows() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            StandInEarphone earphone = new StandInEarphone();
            ConnectedEarphone.connect("{\"zenMode\":1}", earphone);
            ZenModeMainActivity main = Robolectric.buildActivity(ZenModeMainActivity.class, ConnectedEarphone.route("/home/detail/zen_mode_main")).setup().get();
            ZenModeFragment zenMode = (ZenModeFragment) main.getSupportFragmentManager().findFragmentByTag(ZenModeFragment.class.getName());
            zenMode.soundScenePreference.performClick();
            // The click only records the started intent with the shadow, and the scene activity is
            // then built from that intent by hand.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(ZenModeSceneActivity.class.getName(), started.getComponent().getClassName());

            ZenModeSceneActivity activity = Robolectric.buildActivity(ZenModeSceneActivity.class, started).setup().get();
            ZenSceneFragment page = (ZenSceneFragment) activity.getSupportFragmentManager().findFragmentByTag(ZenSceneFragment.class.getName());
            RecyclerView list = activity.findViewById(R.id.zen_scene_list);
            // The page must hold the server's two scenes before layout; otherwise the list has no
            // rows to click.
            ConnectedEarphone.until(() -> page.dataHelper.scenes.size() == 2);
            // Measuring and laying out the list by hand makes it create its row views at 1080 by
            // 1920, so getChildAt can return them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Before any scene is chosen, the current text is the none string.
            assertEquals(activity.getString(R.string.melody_ui_zen_scene_none), page.currentView.getText().toString());

            // Row 1 is the scene that the asserts below expect to arrive on the earphone as Rain
            // with id 5.
            list.getChildAt(1).performClick();
            ConnectedEarphone.until(() -> "Rain".equals(earphone.zenFileName) && page.currentView.getText().toString().contains("Rain"));
            // Laid out again so that the rows show the new checked state before it is read.
            list.layout(0, 0, 1080, 1920);
            assertTrue(((CheckedTextView) list.getChildAt(1)).isChecked());
            assertEquals(5, earphone.zenFileId);
            assertEquals(activity.getString(R.string.melody_ui_zen_scene_current, "Rain"), page.currentView.getText().toString());
            // The send's outcome is told half a second later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // contains is used instead of equals, so the toast may carry more than the success
            // string.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.melody_ui_zen_mode_send_succeed)));
            // The send's start and its end (status 0) were broadcast as the zen scene transfer.
            List<Intent> transfer = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                    .filter(sent -> "com.oplus.melody.ui.zenmode.scene.OTA_LISTENER".equals(sent.getAction())).collect(Collectors.toList());
            // Exactly two broadcasts must match, in order. The first carries stage 0, and the
            // second stage 2 with status 0. The default of -1 makes a missing extra fail.
            assertEquals(2, transfer.size());
            assertEquals(0, transfer.get(0).getIntExtra("stage", -1));
            assertEquals(2, transfer.get(1).getIntExtra("stage", -1));
            assertEquals(0, transfer.get(1).getIntExtra("status", -1));
        } finally {
            server.stop();
        }
    }
}
