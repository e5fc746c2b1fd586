/*
 * Schedules and runs a job that loads online resources once any network is available. When
 * scheduling, it stores in the job extras whether the calling context is the headset app.
 * onStartJob reads that flag back, starts headset or normal loading on a fresh ConnectViewModel,
 * and then calls finish. The job skips loading when Wi-Fi-only mode is on and the holder reports a
 * limit. onStartJob always returns false, so the scheduler treats the job as done once it returns.
 */
package com.ixlalor.onlineresloader.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle

import app.headset.PackageUtils

import lib.res.loader.load.ConnectViewModel

import lib.res.loader.config.OnlineResConfig
import lib.res.loader.config.WifiLimitHolder

import lib.res.loader.log.AppLogger

class ResUpdateJobService : JobService() {

    companion object ResUpdateJobCompanion {
        private val logTag = ResUpdateJobService::class.java.simpleName
        /**
         * Every request uses this one ID, so a new schedule call replaces any pending job with the
         * same ID rather than queuing a second one.
         */
        const val JOB_ID = 1

        /**
         * Schedules the resource update when a network is up; the headset app
         * (PackageUtils.isHeytapHeadsetApp) loads the headset resources, the others the normal ones.
         */
        @JvmStatic
        fun schedule(context: Context) {
            val extras = PersistableBundle()
            // The "isHeadSet" key must match the key read in onStartJob; JobInfo extras accept
            // only a PersistableBundle.
            extras.putBoolean("isHeadSet", PackageUtils.isHeytapHeadsetApp(context))
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, ResUpdateJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build()
            // If getSystemService returns null, the safe call skips scheduling and nothing is
            // queued.
            context.getSystemService(JobScheduler::class.java)?.schedule(job)
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.log(
            logTag,
            "ResUpdate Job Service OnCreate."
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(
            logTag,
            "ResUpdate Job Service OnDestroy."
        )
    }

    /**
     * Returns true when Wi-Fi-only mode is on and the holder reports a
     * limit, and false whenever Wi-Fi-only mode is off.
     */
    private fun isWifiLimited(): Boolean {
        if (
            OnlineResConfig.isWifiOnly()
        ) {
            return WifiLimitHolder.current().isLimited()
        }
        return false
    }

    override fun onStartJob(params: JobParameters): Boolean {
        AppLogger.log(
            logTag,
            "Update Res Scheduler onStart Job is called"
        )

        if (isWifiLimited()) {
            AppLogger.log(
                logTag,
                "Cancel current job because of the wifi limit."
            )
            // Returning false tells the scheduler no work is pending, so the job is
            // released at once.
            return false
        } else {
            val extras =
                params.extras
            // getBoolean returns false when the key is missing, so a job without this extra runs
            // normal loading.
            val isHeadSet =
                extras.getBoolean("isHeadSet")
            ConnectViewModel().let {
                if (isHeadSet) {
                    it.startHeadSetLoad()
                } else {
                    it.startNormalLoad()
                }
                // finish runs right after whichever load was started, on both branches.
                it.finish()
            }
            AppLogger.log(
                logTag,
                "ResLoad Service onStart Job Over."
            )
        }
        // The loading path also returns false, so the job counts as finished when this method
        // returns.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        AppLogger.log(
            logTag,
            "onStopJob()"
        )
        // Returning false asks the scheduler not to reschedule the job after it is stopped early.
        return false
    }
}
