package com.rennefen.helmet.x20.module_collaboration.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the started activities, so other classes can tell whether the app is in the foreground.
 */
class HelmetApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Registered before any activity starts, so the count begins at 0.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                // When switching activities, the next one starts before the previous one stops, so
                // the count does not reach 0 in between.
                appCount++
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                appCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    companion object {
        /**
         * Number of activities between onStart and onStop; 0 means the app runs in the background.
         */
        var appCount = 0
            /**
             * Only the lifecycle callbacks change the count.
             */
            private set
    }
}
