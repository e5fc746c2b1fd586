/*
 * Receives the broadcast that marks an EAP file upload as finished. It reads the file path, task
 * id, message and result code from the intent extras and passes them to EapUploadReporter.report
 * when a file path is present.
 */
package com.oplus.statistics.eap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.statistics.util.IntentExtrasUtil;

public class FileUploadReceiver extends BroadcastReceiver {
    public static final String ACTION_EAP_FILE_UPLOAD_FINISH = "oplus.intent.action.EAP_FILE_UPLOAD_FINISH";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String FILE_PATH_KEY = "filePath";
    private static final String TASK_ID_KEY = "taskId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_EAP_FILE_UPLOAD_FINISH.equals(intent.getAction())) {
            String filePath = IntentExtrasUtil.getStringExtra(intent, FILE_PATH_KEY);
            String taskId = IntentExtrasUtil.getStringExtra(intent, TASK_ID_KEY);
            String msg = IntentExtrasUtil.getStringExtra(intent, MSG_KEY);
            // 0 is the fallback handed to the extras reader when no code is sent.
            int code = IntentExtrasUtil.getIntExtra(intent, CODE_KEY, 0);
            // Broadcasts whose file path is null or empty are dropped, so no report is made for
            // them.
            if (!TextUtils.isEmpty(filePath)) {
                EapUploadReporter.report(taskId, filePath, code, msg);
            }
        }
    }
}
