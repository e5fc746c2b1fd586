/*
 * Has no state and cannot be instantiated; each report writes one info line, with null arguments
 * shown as "null".
 */
package com.oplus.statistics.eap;

import android.util.Log;

/**
 * Reports the result of an EAP log file upload that the system announced: it logs the task, file, code and message.
 */
public final class EapUploadReporter {

    private EapUploadReporter() {
    }

    public static void report(String taskId, String filePath, int code, String msg) {
        Log.i("OplusTrack-EapUpload", "task " + taskId + " file " + filePath + " code " + code + " msg " + msg);
    }
}
