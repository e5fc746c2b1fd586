/*
 * LiveData observer that forwards each privacy map it receives to
 * BleSupportChecker.onPrivacyChanged, tagged with its source.
 */
package app.utils2;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class PrivacyObserver implements Observer {
    public static final PrivacyObserver INSTANCE = new PrivacyObserver();

    @Override
    public final void onChanged(Object obj) {
        Map newData = (Map) obj;
        BleSupportChecker.onPrivacyChanged(newData, "sPrivacyObserver");
    }
}
