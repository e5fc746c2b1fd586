/*
 * Runs a job that asks OtaHelper to start a download. Returning false reports that no work
 * continues, so the system treats the job as done.
 */
package com.brilanex.onepluspods.ota;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.brilanex.onepluspods.utils.Logger;

public class DownloadService extends JobService {
    private static final String logTag = "OnePlusPods_DownloadService";
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.log(logTag, "onStartJob: ");
        OtaHelper otaHelper = OtaHelper.getInstance(getApplicationContext());
        otaHelper.startDownload();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log(logTag, "onStopJob: ");
        // Returning false asks the system not to reschedule the job when it is stopped.
        return false;
    }
}
