package app.routing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Keeps weak references to created activities in creation order, so the stack itself never keeps a
 * destroyed activity alive.
 */
public class ActivityTracker {
    /** The tracker that BaseActivity attaches each activity to. */
    public static final class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Callbacks and readers lock on the tracker instance, so any code reading
            // activityStack must also hold that lock.
            synchronized (ActivityTracker.this) {
                if (activity != null) {
                    // Duplicates are allowed; two instances of the same activity class produce two
                    // entries.
                    ActivityTracker.this.activityStack.push(new WeakReference<>(activity));
                }
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityTracker.this) {
                if (activity != null) {
                    int size = ActivityTracker.this.activityStack.size();
                    // Scans from the top, so the newest matching entry is removed first.
                    int index = size - 1;
                    // Removes the entry that refers to the destroyed activity instance.
                    while (true) {
                        if (index < 0) {
                            break;
                        }
                        try {
                            WeakReference<Activity> weakReference = ActivityTracker.this.activityStack.get(index);
                            if (weakReference != null) {
                                Activity trackedActivity = weakReference.get();
                                // Matches by identity, so only the destroyed instance's entry is
                                // removed. Entries whose referent was collected are skipped and
                                // never pruned here.
                                if (trackedActivity == activity) {
                                    // Removing by index inside the loop is fine only because the
                                    // loop breaks straight after.
                                    ActivityTracker.this.activityStack.remove(index);
                                    break;
                                }
                            }
                        } catch (Exception unused) {
                        }
                        // Also reached after an exception, so one bad entry cannot stall the scan.
                        index--;
                    }
                }
            }
        }
    };
    /**
     * Bottom is the oldest created activity and top the newest still tracked.
     */
    public final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    /**
     * Tracks an activity that is already created: it is pushed on the stack and removed again when
     * it is destroyed.
     */
    public void attach(Activity activity) {
        this.lifecycleCallbacks.onActivityCreated(activity, null);
        activity.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }
}
