/*
 * Reads the job that the application's start left pending with the scheduler and checks its
 * service, network type and extras. It then runs the job by calling onStartJob on a
 * Robolectric-built service, with JobParameters made by reflection. parameters picks the
 * JobParameters constructor that takes a PersistableBundle and fills each argument by its type.
 * That way it does not rely on one fixed argument list.
 */
package com.ixlalor.onlineresloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The application's start schedules the online resource update, which loads this app's (not the
 * headset app's) resources when the scheduler runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResUpdateJobServiceTest {

    @Test
    public void startSchedulesTheResourceUpdateWhichRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test schedules nothing itself, so the job is read as the application's start left
        // it; a missing job makes the next line throw.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(ResUpdateJobService.JOB_ID);
        assertEquals(ResUpdateJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // isHeadSet is false, which marks the load as this app's resources rather than the headset
        // app's.
        assertFalse(job.getExtras().getBoolean("isHeadSet"));

        ResUpdateJobService service = Robolectric.buildService(ResUpdateJobService.class).create().get();
        // All its work ends within the start.
        assertFalse(service.onStartJob(parameters(job)));
        // The load is seen only through the log: some ConnectViewModel entry must contain "normal
        // load".
        assertTrue(ShadowLog.getLogsForTag("ConnectViewModel").stream().anyMatch(log -> log.msg.contains("normal load")));
    }

    /** The parameters that the scheduler runs the job with: its id and extras. */
    private static JobParameters parameters(JobInfo job) throws Exception {
        Constructor<?> constructor = Arrays.stream(JobParameters.class.getDeclaredConstructors())
                .filter(candidate -> Arrays.asList(candidate.getParameterTypes()).contains(PersistableBundle.class)).findFirst().get();
        Class<?>[] types = constructor.getParameterTypes();
        Object[] values = new Object[types.length];
        // Every int gets the job id, every boolean false, the PersistableBundle the job's extras
        // and any Bundle an empty one; other types stay null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                values[i] = job.getId();
            } else if (types[i] == boolean.class) {
                values[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                values[i] = job.getExtras();
            } else if (types[i] == Bundle.class) {
                values[i] = new Bundle();
            }
        }
        // setAccessible lets newInstance call the constructor even when it is not public.
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(values);
    }
}
