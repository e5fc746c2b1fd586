package com.oplus.compat.view;

import android.os.Bundle;

import com.oplus.epona.Request;
import com.oplus.epona.BackgroundUpdateCallback;

import app.version.VersionUtils;

public class SurfaceControlNative {

    private SurfaceControlNative() {
    }

    private static final String COMPONENT_NAME = "android.view.SurfaceControl";

    /**
     * The call is sent as a request to the SurfaceControl component with the mode under the "mode"
     * key, rather than invoking the platform method directly.
     */
    public static void setDisplayPowerMode(int mode) {
        // Reads VersionUtils' one static field, which loads that class; the value is not used.
        int versionCode = VersionUtils.UNSET_VERSION;
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        // The result of execute is not read, so failures are not reported to the caller.
        BackgroundUpdateCallback.newCall(new Request(COMPONENT_NAME, "setDisplayPowerMode", bundle, null, null)).execute();
    }
}
