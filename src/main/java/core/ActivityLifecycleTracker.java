/*
 * Activity lifecycle callbacks, all empty, kept as one shared instance. The holder class creates
 * that instance when Holder is first touched, and JVM class initialisation makes that creation
 * happen once.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks of the tracking, registered once per process by TrackManager.init
 * (registered guards that).
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * A plain field with no synchronisation; the registering code reads and sets it to avoid
     * registering twice.
     */
    public boolean registered;

    /**
     * INSTANCE is built lazily on first access to Holder rather than when this class loads.
     */
    public static final class Holder {
        public static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
