/*
 * Keeps the given context's ContentResolver and a parsed content URI for a tracking log table, so
 * callers can reach that provider through these public fields.
 */
package app.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class DwdLogProvider {
    public ContentResolver mProvider = null;
    public Uri mProviderType = null;


    public DwdLogProvider(Context context) {
        this.mProvider = context.getContentResolver();
        this.mProviderType = Uri.parse("content://com.oplus.dcc.provider.TrackContentProvider/dwd_sdk_log_inc_h");
    }

}
