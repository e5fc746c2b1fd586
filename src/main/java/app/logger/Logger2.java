/*
 * Non-instantiable wrapper whose one method passes a context, a resource record and a root path
 * straight to CommonUtils.getResourceFile, returning its File unchanged.
 */
package app.logger;

import android.content.Context;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;

import common.CommonUtils;

/**
 * Finds the files of a downloaded config's resources; the app's logger is {@link app.utils.Logger2}.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static File getResourceFile(Context context, MelodyResourceDO resource, String rootPath) {
        return CommonUtils.getResourceFile(context, resource, rootPath);
    }
}
