/*
 * Serves the earphone whitelist held by WhiteListRepository to other apps as read-only cursors, on
 * two paths under an authority taken from FeatureSupportUtils. onCreate must run first, because it
 * builds the uriMatcher that query reads and registers an observer on the repository's whitelist
 * LiveData. query returns null when the repository has no data or the URI matches neither path;
 * otherwise it builds a MatrixCursor. On the ears path it also stores the config's version code in
 * preferences, under a key picked by the calling package.
 */
package com.oplus.melody.alive.provider;

import app.common2.BundleFactory;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.config2.FilterConfig;

import app.utils.Logger2;

import app.utils.FeatureSupportUtils;

import dispatch.FilterRule;

import melody.whitelist.WhiteListRepository;

import app.utils2.BleSupportChecker;

import app.dispatch3.BaseAliveProvider;
import app.dispatch3.TaskDispatcher;

import app.common2.StringUtils;

import filter.ConfigSource;

import app.melody.dispatch.ActionConsumer;

public final class MelodyAliveWhitelistProvider extends BaseAliveProvider {
    private static final String TAG = "MelodyAliveWhitelistProvider";
    public static final int DEFAULT_MATCH = 0;
    private static final int ALL_WHITELIST_MATCH = 1;
    private static final int EARS_WHITELIST_MATCH = 2;
    public UriMatcher uriMatcher;

    @Override
    public final boolean onCreate() {
        super.onCreate();
        Context context = getContext();
        // A root code of -1 makes any URI outside the two registered paths match as -1, which
        // query sends to its final error branch.
        UriMatcher uriMatcher = new UriMatcher(-1);
        String authority = FeatureSupportUtils.getProviderAuthority(context);
        uriMatcher.addURI(authority, "all_whitelist", ALL_WHITELIST_MATCH);
        uriMatcher.addURI(authority, "ears_whitelist", EARS_WHITELIST_MATCH);
        this.uriMatcher = uriMatcher;
        Uri uri = Uri.parse("content://" + authority);
        // observeForever keeps the observer active whatever the lifecycle state; it gets this
        // provider, the bare content URI of the authority and the value 1.
        WhiteListRepository.getInstance().getWhiteListLiveData().observeForever(new FilterRule(this, uri, 1));
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        // getCallingPackage can be null; the comparisons below call equals on the literal package
        // names, so a null caller records no version.
        String callingPackage = getCallingPackage();
        Logger2.debug(TAG, "m_event_start.query from " + callingPackage);
        FilterConfig config = WhiteListRepository.getInstance().getWhiteListData();
        // A missing config gives the caller a null cursor, not an empty one, for either path.
        if (config == null) {
            Logger2.error(TAG, "content is null, uri=" + uri);
            return null;
        }
        MatrixCursor matrixCursor;
        int match = this.uriMatcher.match(uri);
        if (match == ALL_WHITELIST_MATCH) {
            matrixCursor = new MatrixCursor(new String[]{"name", "product_id", "content"});
            // Every whitelist entry goes to an ActionConsumer built around the cursor, with the
            // columns name, product_id and content.
            config.getWhiteList().forEach(new ActionConsumer(matrixCursor, 2));
        } else if (match == EARS_WHITELIST_MATCH) {
            int versionCode = config.getVersionCode();
            // Both settings package names share one preference key, bluetooth has its own key, and
            // any other caller leaves preferences unchanged; apply writes in the background
            // without blocking the query.
            if ("com.oplus.wirelesssettings".equals(callingPackage) || "com.coloros.wirelesssettings".equals(callingPackage)) {
                BleSupportChecker.getPreferences().edit().putInt("settings_query_whitelist_version", versionCode).apply();
            } else if ("com.android.bluetooth".equals(callingPackage)) {
                BleSupportChecker.getPreferences().edit().putInt("bluetooth_query_whitelist_version", versionCode).apply();
            }
            matrixCursor = new MatrixCursor(new String[]{"name", "product_id", "support_wear_check"});
            // Only entries that pass ConfigSource.EARS_FILTER go to the TaskDispatcher, so this
            // cursor can hold fewer rows than the all_whitelist one.
            config.getWhiteList().stream().filter(ConfigSource.EARS_FILTER).forEach(new TaskDispatcher(matrixCursor, 0));
        } else {
            Logger2.error(TAG, BundleFactory.concat("Unknown uri ", uri));
            return null;
        }
        Logger2.debug(TAG, StringUtils.newBuilder("query count=").append(matrixCursor.getCount()).append(" uri=").append(uri).toString());
        return matrixCursor;
    }
}
