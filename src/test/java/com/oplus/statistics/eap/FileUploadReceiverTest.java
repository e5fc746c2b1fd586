/*
 * Sends two upload-finish broadcasts through the application and idles the main looper so the
 * receiver handles both. It then counts the lines logged under OplusTrack-EapUpload and checks the
 * text of the one that was written.
 */
package com.oplus.statistics.eap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The system's upload-finish broadcast reaches the manifest's receiver, which reports the upload;
 * one without a file path is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadReceiverTest {

    @Test
    public void finishedUploadIsReportedOnlyWithFilePath() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FileUploadReceiver.ACTION_EAP_FILE_UPLOAD_FINISH)
                .putExtra("filePath", "/data/log.zip").putExtra("taskId", "t1").putExtra("code", 200));
        // This broadcast carries only a taskId, so the count of one below also shows it was
        // skipped.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FileUploadReceiver.ACTION_EAP_FILE_UPLOAD_FINISH)
                .putExtra("taskId", "t2"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowLog.getLogsForTag("OplusTrack-EapUpload").size());
        // The line is built from taskId, filePath and code. No message extra was sent, so msg
        // prints as null.
        assertEquals("task t1 file /data/log.zip code 200 msg null", ShadowLog.getLogsForTag("OplusTrack-EapUpload").get(0).msg);
    }
}
