package com.ixlalor.onlineresloader.service;

import static org.junit.Assert.assertFalse;

import android.app.job.JobParameters;
import android.os.PersistableBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scheduler runs the resource job with its extras: without a Wi-Fi limit the load runs inside
 * onStartJob, which reports the work done so the scheduler releases the job.
 */
@RunWith(RobolectricTestRunner.class)
public class ResUpdateJobServiceTest {

    @Test
    public void headsetJobFinishesInsideStart() {
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean("isHeadSet", true);
        JobParameters params = new JobParameters(null, null, 1, extras, null, null, 0,
                false, false, false, null, null, null);
        ResUpdateJobService service = Robolectric.buildService(ResUpdateJobService.class).create().get();

        assertFalse(service.onStartJob(params));
    }
}
