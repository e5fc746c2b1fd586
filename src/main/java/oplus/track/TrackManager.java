/*
 * Entry points for event tracking. init registers the activity lifecycle tracker once, maps the
 * application to its app code and creates at most one TrackContext2 per app code. dispatch counts
 * each request in a sliding window per event key. Events over the limit go to StatisticsRecorder;
 * allowed ones are scheduled to one or both destinations selected by flag bits.
 */
package oplus.track;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.melody.equalizer.MainThreadTask;

import com.oplus.statistics.StatisticsExceptionHandler;

import common.ToastUtils;
import core.ActivityLifecycleTracker;
import oplus.track.event.EventRecord;
import oplus.track.executor.MessageScheduler;
import stats.RateLimiter;
import statistics.StatisticsRecorder;
import util.AppInfoUtil;

import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Pattern;

public class TrackManager {
    public static volatile StatisticsExceptionHandler exceptionHandler;
    public static final RateLimiter rateLimiter;

    static {
        Pattern.compile("^[a-zA-Z0-9\\_\\-]{1,64}$");
        rateLimiter = new RateLimiter(new RateLimiter.Config(120, 120000L), null);
    }

    public static boolean dispatch(EventRecord event, int flagSendTo) {
        RateLimiter limiter = rateLimiter;
        // The limiting key joins app code, log tag and event id, so each event of each app has its
        // own window.
        String key = event.appCode + "_" + event.logTag + "_" + event.eventId;
        Queue<Long> queue = limiter.requestTimes.get(key);
        if (queue == null) {
            queue = new LinkedList<>();
            limiter.requestTimes.put(key, queue);
        }
        long now = SystemClock.elapsedRealtime();
        // The new request is added before pruning, so it counts toward its own limit. Rejected
        // requests also stay in the queue, so a continuing flood keeps being rejected until the
        // window clears.
        queue.add(now);
        // drop requests that fall outside the limiting period
        for (Long l = queue.peek(); l != null && l < now - limiter.periodMs; l = queue.peek()) {
            queue.poll();
        }
        long cnt = (long) queue.size();
        boolean allowed = false;
        if (cnt <= limiter.maxCount) {
            allowed = true;
        }
        // Logs only when the count ends in 1 (e.g. 121, 131), giving one warning per ten
        // over-limit requests instead of one each.
        if (!allowed && cnt % 10 == 1) {
            Log.w("OplusTrack-FireWall", "Chatty!!! Allow " + limiter.maxCount + "/" + limiter.periodMs + "ms, but " + key + " request " + cnt + " in the recent period.");
        }
        if (!allowed) {
            StatisticsRecorder statisticsRecorder = StatisticsRecorder.Holder.INSTANCE;
            Context applicationContext = event.context.getApplicationContext();
            if (applicationContext == null) {
                Log.e("OplusTrack-ChattyEventTracker", "context is empty.");
            } else {
                // Rejected events are handed to StatisticsRecorder on the message scheduler with
                // the application context, and dispatch still reports false.
                MessageScheduler.execute(new app.task.ActionRunnable(statisticsRecorder, applicationContext, event, 7));
            }
            return false;
        }
        try {
            if (ToastUtils.verboseLog) {
                Log.v("OplusTrack-OplusTrack", "onCommon logTag is " + event.logTag + ",eventID:" + event.eventId + ",flagSendTo:" + flagSendTo);
            }
            // Bits 1 and 2 are tested independently, so flagSendTo 3 schedules both tasks and 0
            // schedules none yet returns true.
            if ((flagSendTo & 1) == 1) {
                MessageScheduler.execute(new MainThreadTask(event, 12));
            }
            if ((flagSendTo & 2) == 2) {
                MessageScheduler.execute(new obtatix.ActionRunnable(event, 10));
                return true;
            }
            return true;
        } catch (Exception e) {
            Log.e("OplusTrack-OplusTrack", e.toString());
            return false;
        }
    }

    public static void init(Context context, TrackConfig trackConfig) {
        String appCode = AppInfoUtil.getAppCode(context);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            ActivityLifecycleTracker lifecycleTracker = ActivityLifecycleTracker.Holder.INSTANCE;
            Application application = (Application) applicationContext;
            // The tracker's own monitor and registered flag make sure it is registered only once,
            // however often init runs; this assumes the application context is an Application.
            synchronized (lifecycleTracker) {
                if (!lifecycleTracker.registered) {
                    application.registerActivityLifecycleCallbacks(lifecycleTracker);
                    lifecycleTracker.registered = true;
                }
            }
        }
        if (TextUtils.isEmpty(appCode)) {
            Log.w("OplusTrack-OplusTrack", "AppCode is empty.");
        }
        AppInfoUtil.appCodes.put((Application) context.getApplicationContext(), appCode);
        synchronized (TrackContext2.class) {
            // An existing context for the app code is kept, so later init calls with a different
            // config for the same code have no effect on it.
            if (TrackContext2.getInstance(appCode) == null) {
                TrackContext2 trackContext2 = new TrackContext2(appCode, context, trackConfig);
                TrackContext2.instances.put(appCode, trackContext2);
            }
        }
        // Passing any non-null config turns verbose dispatch logging off.
        if (trackConfig != null) {
            ToastUtils.verboseLog = false;
        }
    }
}
