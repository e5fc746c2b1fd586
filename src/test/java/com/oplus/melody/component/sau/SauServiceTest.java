/*
 * Runs the update service two ways. In the first, a provider offering version 100 is registered
 * under "sau.update" and an earphone connects. The test waits for a recorded start of SauService,
 * starts the service itself with that intent, and drains the main looper. The count "sau_times"
 * must then be 1, the dialog must show the offer, and its positive button must leave "download" as
 * the listener's request. In the second, no provider is registered, and no count is written.
 */
package com.oplus.melody.component.sau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import app.utils2.BleSupportChecker;
import sau.dialog.DialogHolder;
import sau.dialog.FilterRule;
import sau.dialog.UpdateChecker;

/**
 * The self-update check that ActionObserver starts when an earphone connects: with the overlay
 * permission the service asks the update service's table; a newer version found there is shown in
 * the update dialog, titled with the app's version, whose button asks the service to download it,
 * and is recorded as a check; none is not.
 */
@RunWith(RobolectricTestRunner.class)
public class SauServiceTest {

    @Before
    public void setUp() {
        // With overlay drawing allowed, the service may show its dialog; the class comment ties
        // the query to this permission.
        ShadowSettings.setCanDrawOverlays(true);
        // AsyncTask work runs inline on the calling thread, so the query and its result handling
        // finish within startCommand and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Restores the default AsyncTask executor so the inline override does not reach other
        // tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void offeredUpdateIsShownAndRecordedAsCheck() {
        // The provider is registered under the "sau.update" authority, so queries for that
        // authority reach OfferingUpdate.
        Robolectric.setupContentProvider(OfferingUpdate.class, "sau.update");
        // An earphone that connects starts the check (BaseApplication's watch of the connected address).
        ConnectedEarphone.connect();
        // Started services are only recorded, not run, so the test waits for the matching intent
        // and then starts the service itself.
        ConnectedEarphone.until(() -> ConnectedEarphone.startedServices.stream().anyMatch(SauServiceTest::isCheck));
        start(ConnectedEarphone.startedServices.stream().filter(SauServiceTest::isCheck).findFirst().get());
        // One pass of the check leaves the count at 1.
        assertEquals(1, BleSupportChecker.getPreferences().getInt("sau_times", 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title carries the app's own version (1.0), while the dialog's version line shows the
        // offered "2.0".
        assertEquals("A new version is available: 1.0 APP", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Version: 2.0", ((TextView) dialog.findViewById(R.id.sau_dialog_vername)).getText().toString());
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.sau_dialog_description)).getText().toString());
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Update now", update.getText().toString());
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is expected to have passed "download" to the listener held in
        // DialogHolder.
        assertEquals("download", ((FilterRule.UpdateService) DialogHolder.listener).request);
    }

    @Test
    public void noUpdateServiceRecordsNothing() {
        startCheck();
        // contains is used rather than getInt, so even a written 0 would fail the test.
        assertFalse(BleSupportChecker.getPreferences().contains("sau_times"));
    }

    private static void startCheck() {
        // No provider is registered under "sau.update" in this test, so the service finds no table
        // to ask.
        start(new Intent(RuntimeEnvironment.getApplication(), SauService.class));
    }

    private static boolean isCheck(Intent started) {
        // The component is checked for null first, because implicit intents have none and the next
        // call would throw.
        return started.getComponent() != null && SauService.class.getName().equals(started.getComponent().getClassName());
    }

    private static void start(Intent intent) {
        // Runs create and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(SauService.class, intent).create().startCommand(0, 1);
        // Work that the service posted to the main looper, such as showing the dialog, runs before
        // the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The update service's table as a test sets it: one row offering version 100 of this app. */
    public static class OfferingUpdate extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor uses the checker's column list, while the row is sized from the requested
            // projection; addRow throws unless both lengths match, so callers must ask with the
            // same number of columns.
            MatrixCursor cursor = new MatrixCursor(UpdateChecker.QUERY_COLUMNS);
            Object[] row = new Object[columns.length];
            // Column 1 carries this app's package name and column 3 the version code 100. Columns
            // 4 and 5 give the version name and description that the dialog shows; every other
            // column stays null.
            row[1] = getContext().getPackageName();
            row[3] = 100;
            row[4] = "2.0";
            row[5] = "Fixes";
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
