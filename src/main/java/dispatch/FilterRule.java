/*
 * A LiveData observer bound to one provider and URI. On kind 1 each change becomes a
 * content-change notice, so resolver clients re-query. Any other kind ignores changes.
 */
package dispatch;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.Observer;

/**
 * Observer of a provider's source data: kind 1 tells the content resolver that the provider's
 * URI changed, so that clients query it again.
 */
public final class FilterRule implements Observer<Object> {
    public final ContentProvider provider;
    public final Uri uri;
    public final int kind;

    public FilterRule(ContentProvider provider, Uri uri, int kind) {
        this.provider = provider;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // A provider returns a null context until it is attached; in that case the change is
        // dropped.
        Context context = provider.getContext();
        // The changed value itself is never read; only the fact that a change happened matters.
        if (kind == 1 && context != null) {
            // A null observer argument means every registered observer of the URI is notified.
            context.getContentResolver().notifyChange(uri, null);
        }
    }
}
