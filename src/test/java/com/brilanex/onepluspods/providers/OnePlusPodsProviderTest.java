/*
 * Builds the provider with Robolectric under its authority and runs insert, query and delete on
 * the find_earphone_info table, plus a delete on an unknown path. The insert must return a URI
 * that extends the table URI with a row segment. The query must find the row by mac_address, and
 * each delete reports how many rows went.
 */
package com.brilanex.onepluspods.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rows written through the provider by this app's own uid are read back; an unknown path is refused. */
@RunWith(RobolectricTestRunner.class)
public class OnePlusPodsProviderTest {
    private static final String BASE = "content://com.ixlalor.twspods.providers.OnePlusPodsProvider/";

    @Test
    public void insertsQueriesAndDeletesOwnRows() {
        // The authority passed must match BASE's host, or the URIs below would not address this
        // provider.
        OnePlusPodsProvider provider = Robolectric.setupContentProvider(OnePlusPodsProvider.class,
                "com.ixlalor.twspods.providers.OnePlusPodsProvider");
        Uri table = Uri.parse(BASE + "find_earphone_info");
        ContentValues values = new ContentValues();
        values.put("mac_address", "AA:BB:CC:DD:EE:FF");
        values.put("name", "Buds");
        Uri row = provider.insert(table, values);
        assertTrue(row.toString().startsWith(BASE + "find_earphone_info/"));

        try (Cursor cursor = provider.query(table, null, "mac_address = ?",
                new String[]{"AA:BB:CC:DD:EE:FF"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Buds", cursor.getString(cursor.getColumnIndex("name")));
        }
        // An unknown path gives -1 rather than 0, which tells a refused URI apart from a table
        // with no matching rows.
        assertEquals(-1, provider.delete(Uri.parse(BASE + "unknown"), null, null));
        // A null selection deletes every row; the count of 1 shows that only the inserted row was
        // there.
        assertEquals(1, provider.delete(table, null, null));
    }
}
