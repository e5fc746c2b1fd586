package androidx.fragment.app;

import java.util.Map;

/**
 * The app's own base of an analytics sender (filed under a library name): FragmentHolder keeps
 * the process's one sender, and TrackEvent2 hands each event to it. The base sends nothing.
 */
public abstract class TrackSender {

    /** Sends one event of the given app id with its values. */
    public void u(String type, String event, Map<String, String> values) {
    }
}
