/*
 * Counts activities that are started but not yet stopped, to tell whether any window is visible,
 * and passes the lifecycle callbacks it receives to the registered listeners in list order. The
 * count rises in onActivityStarted and falls in onActivityStopped. hasVisibleActivity is therefore
 * only accurate if this object is registered as lifecycle callbacks before the first activity
 * starts. Listeners are added straight to the public list, and each callback iterates that list
 * directly.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import format.IntLogFormatter;
import app.utils.Logger2;

/**
 * 记录设备的activity的开启和结束，通知关心的监听者APP的前后台的切换。
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifecycle";
    /**
     * Lazily created singleton. It is volatile so that the double-checked lock in getInstance
     * publishes a fully built object.
     */
    public static volatile ActivityTracker instance;
    public final List<Listener> listeners = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop, where 0 means none is visible. For example,
     * starting A, starting B, then stopping A leaves 1.
     */
    public int activityCount = 0;

    /**
     * 获取单例.
     */
    public static ActivityTracker getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 是否有处于显示状态的window
     */
    public boolean hasVisibleActivity() {
        // True while at least one started activity has not yet stopped.
        return activityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.debug(TAG, "onActivityCreated, mActivityCount: " + activityCount + ", activity: " + activity);
        for (Listener listener : listeners) {
            listener.onCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.debug(TAG, "onActivityDestroyed, mActivityCount: " + activityCount + ", activity: " + activity);
        for (Listener listener : listeners) {
            listener.onDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.debug(TAG, "onActivityPaused");
        for (Listener listener : listeners) {
            listener.onPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger2.debug(TAG, "onActivityResumed");
        for (Listener listener : listeners) {
            listener.onResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing is passed to listeners here, because Listener has no state-saving method.
        Logger2.debug(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count is incremented before notifying, so listeners that read hasVisibleActivity
        // already include this activity.
        activityCount++;
        IntLogFormatter.log("onActivityStarted, mActivityCount: ", activityCount, TAG);
        for (Listener listener : listeners) {
            listener.onStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented first, so a listener that sees hasVisibleActivity false inside
        // onStopped can treat the app as having just lost its last visible activity.
        activityCount--;
        IntLogFormatter.log("onActivityStopped, mActivityCount: ", activityCount, TAG);
        for (Listener listener : listeners) {
            listener.onStopped(activity);
        }
    }

    /**
     * Callbacks that mirror the tracked lifecycle events, each receiving the activity that
     * triggered it.
     */
    public interface Listener {
        void onCreated(Activity activity);

        void onDestroyed(Activity activity);

        void onPaused(Activity activity);

        void onResumed(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);
    }
}
