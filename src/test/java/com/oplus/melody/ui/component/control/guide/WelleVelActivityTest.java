package com.oplus.melody.ui.component.control.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.utils.FileUtils;
import app.utils2.BleSupportChecker;
import download.DownloadRepository;

/** The guide's progress step: with its resources at hand it shows the guide's pages for the earphone. */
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
    public void loadedResourcesShowTheGuidePages() throws Exception {
        GuideEarDetectActivityTest.connect();
        BleSupportChecker.acceptStatement();
        downloaded("control_0A1B_0", "fetch4_0A1B_0");
        WelleVelActivity activity = Robolectric.buildActivity(WelleVelActivity.class,
                ConnectedEarphone.route("/control/guide/progress")).setup().get();
        loaded(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.errorState);
        WelleVelFragment pages = (WelleVelFragment) activity.getSupportFragmentManager().findFragmentByTag("WelleVelFragment");
        assertNotNull(pages.mViewPager);
        assertEquals(ConnectedEarphone.ADDRESS, pages.deviceMacInfo);
    }
}
