package com.rennefen.helmet.x20.module_collaboration.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.util.Log

/**
 * A periodic job: the system starts the app's process again for each run, which brings the app
 * back after it was killed in the background.
 */
class MyJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d(TAG, "onStartJob: ${params?.jobId}")
        // Nothing runs on after this call, so the job is finished at once.
        return false
    }

    /**
     * Called only while a job still runs; as onStartJob returns false, it is not reached.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        // true asks the system to run the job again.
        return true
    }

    companion object {
        private const val TAG = "MyJobService"
        /**
         * Scheduling replaces any job of this app with the same id, so no other job may use it.
         */
        private const val JOB_ID = 1003

        /**
         * Schedules the job every 15 minutes, the shortest period the system allows. Scheduling
         * again replaces the job that has the same id.
         */
        fun startJob(context: Context) {
            val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, MyJobService::class.java))
                .setPeriodic(JobInfo.getMinPeriodMillis())
                .build()
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            scheduler.schedule(jobInfo)
        }
    }
}
