package com.oplus.melody.ui.component.control.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;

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
import wellevel.GuideSampleResources;

/**
 * The guide's progress step: with its resources at hand it shows the guide's pages for the earphone,
 * which play the guide's sound samples (WelleVelSoundController) while the page is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WelleVelActivityTest {

    /** The resource directories of an earlier download, as DressRepository keeps them (task id, digest). */
    static void downloaded(String... taskIds) throws Exception {
        for (String taskId : taskIds) {
            File dir = DownloadRepository.getModelDir(taskId);
            dir.mkdirs();
            new File(dir, "config.json").createNewFile();
            BleSupportChecker.getPreferences("melody-model-download").edit()
                    .putString(taskId, FileUtils.getDigest(dir, "SHA-256")).commit();
        }
    }

    /** Runs the main looper until the screen's resource load has been handled. */
    static void loaded(WelleVelActivity activity) {
        while (!activity.loadFuture.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadedResourcesShowTheGuidePagesWithTheirSound() throws Exception {
        GuideEarDetectActivityTest.connect();
        BleSupportChecker.acceptStatement();
        downloaded("control_0A1B_0", "fetch4_0A1B_0");
        ActivityController<WelleVelActivity> controller = Robolectric.buildActivity(WelleVelActivity.class,
                ConnectedEarphone.route("/control/guide/progress")).setup();
        WelleVelActivity activity = controller.get();
        loaded(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.errorState);
        WelleVelFragment pages = (WelleVelFragment) activity.getSupportFragmentManager().findFragmentByTag("WelleVelFragment");
        assertNotNull(pages.mViewPager);
        assertEquals(ConnectedEarphone.ADDRESS, pages.deviceMacInfo);

        // The guide's samples, as its resource config names them: the first one plays, and stops
        // with the page.
        File root = DownloadRepository.getModelDir("fetch4_0A1B_0");
        File sample = new File(root, "sample1.mp3");
        sample.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(sample)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MelodyResourceDO first = new MelodyResourceDO();
        first.setPath("sample1.mp3");
        GuideSampleResources samples = new GuideSampleResources();
        samples.setRootPath(root.getAbsolutePath());
        samples.setSample1(first);
        pages.mWelleVelVM.getSampleResources().setValue(samples);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ObtaTixLoader.instance.getState());
        assertTrue(ObtaTixLoader.instance.getPlayer().isPlaying());

        controller.pause();
        assertEquals(3, ObtaTixLoader.instance.getState());
        controller.stop().destroy();
        assertEquals(0, ObtaTixLoader.instance.getState());
    }
}
