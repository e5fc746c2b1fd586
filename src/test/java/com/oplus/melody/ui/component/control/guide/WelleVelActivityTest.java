/*
 * Runs the guide's progress screen in two ways: against StandInServer and against resources
 * already on disk. The first test lets the program download the guide package and waits for the
 * pager's pages. It steps through them with operations reported by StandInEarphone, moving the
 * looper clock past each page delay so that success turns the page and the last page starts the
 * finish route. The second test puts two model directories with matching digests on disk. It then
 * feeds a sample config into the fragment's view model and checks ObtaTixLoader's state as the
 * activity pauses, stops and is destroyed. page and feedback render a pager item by hand to read
 * its text.
 */
package com.oplus.melody.ui.component.control.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.utils.FileUtils;
import app.utils.ObtaTixLoader;
import app.utils2.BleSupportChecker;
import download.DownloadRepository;
import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;
import wellevel.WelleVelFinishFragment;
import wellevel.GuideSampleResources;

/**
 * The guide's progress step: with its resources at hand it shows the guide's pages for the earphone,
 * which the operations that the earphone reports step to the guide's end, and which play the guide's
 * sound samples (WelleVelSoundController) while the page is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WelleVelActivityTest {

    /** The resource directories of an earlier download, as DressRepository keeps them (task id, digest). */
    static void downloaded(String... taskIds) throws Exception {
        for (String taskId : taskIds) {
            File dir = DownloadRepository.getModelDir(taskId);
            dir.mkdirs();
            new File(dir, "config.json").createNewFile();
            // The digest covers the directory after config.json is created, and commit writes it
            // synchronously, so the stored value is in place before any activity starts.
            BleSupportChecker.getPreferences("melody-model-download").edit()
                    .putString(taskId, FileUtils.getDigest(dir, "SHA-256")).commit();
        }
    }

    /** Runs the main looper until the screen's resource load has been handled. */
    static void loaded(WelleVelActivity activity) {
        // The load may finish only after several rounds of posted work, so the looper is idled
        // repeatedly rather than once.
        while (!activity.loadFuture.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void earphoneOperationsStepThePagesToTheGuidesEnd() throws Exception {
        // The guide's pages come from the stand-in server's guide package through the program's download.
        StandInServer server = StandInServer.start();
        // The server is stopped in finally so that a failing assertion does not leave it running.
        try {
            StandInEarphone earphone = new StandInEarphone();
            ConnectedEarphone.connect("{}", earphone);
            WelleVelActivity activity = Robolectric.buildActivity(WelleVelActivity.class, ConnectedEarphone.route("/control/guide/progress")).setup().get();
            loaded(activity);
            WelleVelFragment guide = (WelleVelFragment) activity.getSupportFragmentManager().findFragmentByTag("WelleVelFragment");
            // Polls until page 0 exists; feedback returns null while the adapter has no item at
            // that position.
            ConnectedEarphone.until(() -> feedback(guide, 0) != null);
            assertEquals("Pinch once", ((TextView) page(guide, 0).findViewById(R.id.control_guide_page_title)).getText().toString());
            // The page is open a moment after the pager shows it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            // Another operation than the page's fails; the page's own succeeds and the next page follows.
            earphone.operate(2);
            // The earphone's operation 2 belongs to the second page, so on page 0 it yields the
            // retry text; page n succeeds only on operation n + 1.
            ConnectedEarphone.until(() -> activity.getString(R.string.melody_ui_control_guide_retry_text).equals(feedback(guide, 0)));
            earphone.operate(1);
            ConnectedEarphone.until(() -> activity.getString(R.string.melody_ui_control_guide_success).equals(feedback(guide, 0)));
            // Three seconds of looper time let the success feedback run its course so the pager
            // can move to page 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ConnectedEarphone.until(() -> guide.mViewPager.getCurrentItem() == 1);
            // Another 300 ms for page 1 to open before its operation is reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            earphone.operate(2);
            ConnectedEarphone.until(() -> activity.getString(R.string.melody_ui_control_guide_success).equals(feedback(guide, 1)));
            // Page 1 is the last page, so the same delay starts the finish route instead of
            // turning the page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent finish = shadowOf(activity).getNextStartedActivity();
            // The finish step arrives as a fragment class name in route_class, not as an activity
            // component.
            assertEquals(WelleVelFinishFragment.class.getName(), finish.getStringExtra("route_class"));
            assertEquals(ConnectedEarphone.ADDRESS, finish.getStringExtra("device_mac_info"));
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The page at the position as the pager's adapter draws it, or null while the guide has no such page. */
    private static View page(WelleVelFragment guide, int position) {
        // The cast lets the test call onCreateViewHolder and onBindViewHolder itself, giving a
        // fresh view for any position no matter which item the pager currently shows.
        RecyclerView.Adapter<RecyclerView.ViewHolder> pages = (RecyclerView.Adapter<RecyclerView.ViewHolder>) guide.mViewPager.getAdapter();
        if (pages.getItemCount() <= position) {
            return null;
        }
        RecyclerView.ViewHolder holder = pages.onCreateViewHolder(guide.mViewPager, 0);
        pages.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The feedback that the page shows, or null while the guide has no such page. */
    private static String feedback(WelleVelFragment guide, int position) {
        View page = page(guide, position);
        return page == null ? null : ((TextView) page.findViewById(R.id.control_guide_page_feedback)).getText().toString();
    }

    @Test
    public void loadedResourcesShowTheGuidePagesWithTheirSound() throws Exception {
        ConnectedEarphone.connect();
        BleSupportChecker.acceptStatement();
        // Both task ids are put on disk with their digests; fetch4_0A1B_0 is also the directory
        // the sample file is created in below.
        downloaded("control_0A1B_0", "fetch4_0A1B_0");
        ActivityController<WelleVelActivity> controller = Robolectric.buildActivity(WelleVelActivity.class,
                ConnectedEarphone.route("/control/guide/progress")).setup();
        WelleVelActivity activity = controller.get();
        loaded(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // errorState must be 1 once the load has run over these directories.
        assertEquals(1, activity.errorState);
        WelleVelFragment pages = (WelleVelFragment) activity.getSupportFragmentManager().findFragmentByTag("WelleVelFragment");
        assertNotNull(pages.mViewPager);
        assertEquals(ConnectedEarphone.ADDRESS, pages.deviceMacInfo);

        // The guide's samples, as its resource config names them: the first one plays, and stops
        // with the page.
        File root = DownloadRepository.getModelDir("fetch4_0A1B_0");
        File sample = new File(root, "sample1.mp3");
        sample.createNewFile();
        // Registering media info of 1000 ms for the file's data source lets ShadowMediaPlayer
        // prepare and play it; without it the shadow player rejects the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(sample)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MelodyResourceDO first = new MelodyResourceDO();
        first.setPath("sample1.mp3");
        GuideSampleResources samples = new GuideSampleResources();
        samples.setRootPath(root.getAbsolutePath());
        samples.setSample1(first);
        // Setting the view model's LiveData directly skips the config file; only sample 1 is
        // named, with its path relative to the root.
        pages.mWelleVelVM.getSampleResources().setValue(samples);
        shadowOf(Looper.getMainLooper()).idle();
        // State 2 goes together with the player playing; the same loader instance is read again
        // after each lifecycle step.
        assertEquals(2, ObtaTixLoader.instance.getState());
        assertTrue(ObtaTixLoader.instance.getPlayer().isPlaying());

        controller.pause();
        // pause is driven on its own so that state 3 can be seen; stop and destroy then bring the
        // state to 0.
        assertEquals(3, ObtaTixLoader.instance.getState());
        controller.stop().destroy();
        assertEquals(0, ObtaTixLoader.instance.getState());
    }
}
