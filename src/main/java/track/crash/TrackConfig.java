/*
 * Holds an app id and an SDK config; creating one also stores the application context in Logger2
 * if none is set yet.
 */
package track.crash;

import android.content.Context;

import com.heytap.nearx.track.internal.TrackSdkConfig;

import app.utils.Logger2;

public class TrackConfig {
    public long appId;
    public TrackSdkConfig config;

    public TrackConfig(Context context, long j) {
        // The first instance to be created sets the shared context, and later ones leave it
        // unchanged.
        if (Logger2.appContext == null) {
            Logger2.appContext = context.getApplicationContext();
        }
        this.appId = j;
    }
}
