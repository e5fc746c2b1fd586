/*
 * Checks the whitelist provider's query path. The provider's calling package is set to the
 * settings package, and its ears_whitelist URI is queried. The cursor's third column must be
 * support_wear_check. After the main looper is drained, the preference
 * "settings_query_whitelist_version" must hold the current whitelist's version code.
 */
package com.oplus.melody.alive.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.FeatureSupportUtils;
import app.utils2.BleSupportChecker;
import melody.whitelist.WhiteListRepository;

/**
 * The system settings app reads the earphone whitelist at the address WirelessSettingHelper
 * announces; the provider answers with its rows and records which version settings has seen.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyAliveWhitelistProviderTest {

    @Test
    public void settingsQueryIsAnsweredAndRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        // The authority comes from the same helper the app uses, so the URI below reaches the
        // provider as registered.
        String authority = FeatureSupportUtils.getProviderAuthority(context);
        // getLocalContentProvider yields the in-process provider instance; its shadow makes
        // getCallingPackage report the given package during the query.
        shadowOf(context.getContentResolver().acquireContentProviderClient(authority).getLocalContentProvider())
                .setCallingPackage("com.oplus.wirelesssettings");

        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/ears_whitelist"), null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals("support_wear_check", cursor.getColumnName(2));
        }
        // Draining the main looper lets any work the query posted there finish before the
        // preference is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The default of -1 makes a missing write fail the comparison, unless the version code
        // were itself -1.
        assertEquals(WhiteListRepository.getInstance().getWhiteListData().getVersionCode(),
                BleSupportChecker.getPreferences().getInt("settings_query_whitelist_version", -1));
    }
}
