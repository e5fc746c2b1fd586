package app.utils2;

import androidx.lifecycle.u_2;

import java.util.Map;

/**
 * Forwards each new privacy map to onPrivacyChanged, so obj must be a Map.
 */
public final class PrivacyObserver implements u_2 {
    public static final PrivacyObserver INSTANCE = new PrivacyObserver();

    @Override
    public final void a(Object obj) {
        Map newData = (Map) obj;
        BleSupportChecker.onPrivacyChanged(newData, "sPrivacyObserver");
    }
}
