package core;

import android.content.Context;
import android.util.Log;

import oplus.track.event.EventRecord;

/**
 * Stand-in for the system statistics service that records tracking events on the device, which is
 * not here: it writes each event to the log.
 */
public final class EventRecorder {

    public static final class Holder {
        public static final EventRecorder INSTANCE = new EventRecorder();
    }

    public void record(Context context, EventRecord event) {
        Log.i("OplusTrack-EventRecorder", "record " + event.appCode + "/" + event.logTag + "/"
                + event.eventId + " " + event.properties);
    }
}
