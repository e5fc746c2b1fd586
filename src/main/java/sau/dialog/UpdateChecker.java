/*
 * Decides whether to offer an app update. A caller fills the input fields, then runs QueryTask: it
 * reads one package's row from the update content provider in the background, and on the main
 * thread passes it to shouldShowUpdate, which counts launches in SharedPreferences and may run a
 * FilterRule check. The result is reported through callback.d with a found flag, the new version
 * code and whether to show. The static helpers take the checker explicitly, so they read its
 * fields without being instance methods.
 */
package sau.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.UpdateCheckCallback;

import java.lang.reflect.Method;

public class UpdateChecker {
    /**
     * Written by QueryTask in the background, holding the last query result or null.
     */
    public EarScanFragment lastPkgInfo;
    public final Context context;

    // input
    public String packageName;
    /**
     * patchPath, threshold and flags are passed unchanged to FilterRule.check.
     */
    public String patchPath;
    public Float threshold;
    public Integer flags;
    /**
     * Zero means fall back to the persist.sys.sau.launchcheck system property when counting
     * launches.
     */
    public int launchCheckLimit;
    /**
     * May be null; QueryTask then skips all reporting.
     */
    public UpdateCheckCallback callback;

    public UpdateChecker(Context context){
        this.context = context;
    }

    /**
     * Returns null when context or pkgName is null, when the query yields no cursor or no row, or
     * when the row says the package is updating; only the first matching row is read.
     */
    public static EarScanFragment queryPkgInfo(UpdateChecker checker, Context context, String pkgName) {
        Cursor cursor = null;
        EarScanFragment pkgInfo = null;

        if (context != null && pkgName != null) {
            // pkgName is placed verbatim inside single quotes in the selection string.
            String selection = "pkg_name='" + pkgName + "'";
            cursor = context.getContentResolver().query(BackgroundUpdateCallback.UpdateTable.CONTENT_URI, QUERY_COLUMNS, selection, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    pkgInfo = new EarScanFragment();
                    // Column indices follow the order of QUERY_COLUMNS, so index 1 is pkg_name and
                    // index 17 is status_updating; reordering that array changes what each getter
                    // reads.
                    pkgInfo.packageName = cursor.getString(1);
                    int type = cursor.getInt(2);
                    pkgInfo.newVersionCode = cursor.getInt(3);
                    pkgInfo.newVersionName = cursor.getString(4);
                    pkgInfo.description = cursor.getString(5);
                    pkgInfo.canUseOld = cursor.getInt(6);
                    String md5_patch = cursor.getString(7);
                    String md5_all = cursor.getString(8);
                    String full_url = cursor.getString(9);
                    pkgInfo.size = cursor.getInt(10);
                    int allSize = cursor.getInt(11);
                    pkgInfo.fileName = cursor.getString(12);
                    String oldFileDir = cursor.getString(13);
                    int downloadFinished = cursor.getInt(14);
                    pkgInfo.patchFinished = cursor.getInt(15);
                    int installed = cursor.getInt(16);
                    pkgInfo.statusUpdating = cursor.getInt(17);

                }
            } finally {
            	// Closed in finally so the cursor is released even if a getter throws.
            	cursor.close();
            }
        }

        // a package that is currently being updated is not reported
        if (pkgInfo == null || pkgInfo.statusUpdating != 1) {
            // A null pkgInfo also passes through here, so every failure path returns null.
            return pkgInfo;
        }
        return null;
    }

    /**
     * With launchCheckLimit 0 and canUseOld 0 the FilterRule check decides at once; otherwise the
     * dialog is offered only every launchCheckLimit-th call and the FilterRule check then
     * confirms. Each call commits a counter to the default SharedPreferences, keyed by package
     * name.
     */
    public static boolean shouldShowUpdate(UpdateChecker checker, Context context, EarScanFragment pkgInfo) {
        boolean shouldShow = false;
        int forceUpgrade = pkgInfo.canUseOld;
        int launchCheckLimit = checker.launchCheckLimit;

        if (launchCheckLimit == 0 && forceUpgrade == 0) {
            FilterRule filterRule = new FilterRule();
            filterRule.context = context;
            filterRule.pkgInfo = pkgInfo;
            filterRule.callback = checker.callback;
            if (filterRule.check(checker.patchPath, checker.threshold, checker.flags) == 1) {
                shouldShow = true;
            } else {
                shouldShow = false;
            }
        } else {
            // Serves as both the default count for a package never seen and the value the counter
            // resets to after showing.
            int threshold = 1;

            String key = pkgInfo.packageName;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int launchTime = sharedPreferences.getInt(key, threshold);

            // without a configured limit, the system property decides how many launches to wait
            if (launchCheckLimit == 0) {
                // android.os.SystemProperties is reached by reflection, with 2 as the default
                // value.
                try {
                    ClassLoader classLoader = context.getClassLoader();
                    Class SystemPropertiesClass = classLoader.loadClass("android.os.SystemProperties");
                    Method getIntMethod = SystemPropertiesClass.getMethod("getInt", String.class, Integer.TYPE);
                    launchCheckLimit = (Integer) getIntMethod.invoke(SystemPropertiesClass, new Object[]{new String("persist.sys.sau.launchcheck"), new Integer(2)});
                    // Zero or negative property values also fall back to 2.
                    if (!(launchCheckLimit > 0)) {
                        launchCheckLimit = 2;
                    }
                } catch (IllegalArgumentException e) {
                    // IllegalArgumentException is rethrown, while any other reflection failure
                    // falls back to 2.
                    throw e;
                } catch (Exception e) {
                    launchCheckLimit = 2;
                }
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // With limit 2: the first call reads the default 1, stores 2 and returns false; the
            // next reads 2, resets to 1 and shows. A stored 0 never shows and is bumped to 1.
            if (launchTime != 0 && launchTime >= launchCheckLimit) {
                editor.putInt(key, threshold);
                shouldShow = true;
                editor.commit();
            } else {
                editor.putInt(key, launchTime + 1);
                editor.commit();
                shouldShow = false;
            }
            // Even when the launch count is reached, the FilterRule result can still veto showing.
            if (shouldShow) {
                FilterRule filterRule = new FilterRule();
                filterRule.context = context;
                filterRule.pkgInfo = pkgInfo;
                filterRule.callback = checker.callback;
                if (filterRule.check(checker.patchPath, checker.threshold, checker.flags) == 1) {
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }
            }
        }
        return shouldShow;
    }

    /**
     * Inner class, so it reads packageName, context and callback from the enclosing checker; those
     * must be set before execute.
     */
    public class QueryTask extends AsyncTask{
        @Override
        public Object doInBackground(Object[] params) {
            EarScanFragment pkgInfo = null;

            try {
                // Runs off the main thread; an exception is logged and leaves pkgInfo null.
                pkgInfo = queryPkgInfo(UpdateChecker.this, context, packageName);

            } catch (Exception e) {
                Log.i("SauJar", "the errorInfo is " +  e.getMessage());
            };

            // Written from the background thread, before onPostExecute runs.
            lastPkgInfo = pkgInfo;
            return pkgInfo;
        }
        /**
         * Runs on the main thread; a failed shouldShowUpdate is logged and treated as false, but
         * the callback still reports the version found.
         */
        @Override
        public void onPostExecute(Object pkgInfo) {

            boolean shouldShow = false;
            if(pkgInfo != null){
                try{
                    shouldShow = shouldShowUpdate(UpdateChecker.this, context, (EarScanFragment)pkgInfo);
                }
                catch (Exception e){
                    Log.i("SauJar", "the errorInfo is " +  e.getMessage());
                }

                if(callback != null){
                    callback.d(1, ((EarScanFragment)pkgInfo).newVersionCode, shouldShow);
                }
            }
            else{
                Log.i("SauJar", "pkgInfo = null");
                if(callback != null){
                    // Reports 0 and -1 for no package info, with shouldShow false.
                    callback.d(0, -1, false);
                }
            }
        }
    }

    /**
     * Projection for queryPkgInfo; the index of each name is the cursor column it reads.
     */
    public static final String[] QUERY_COLUMNS =  {
            "_id",
            "pkg_name",
            "type",
            "new_version_code",
            "new_version_name",
            "description",
            "can_use_old",
            "md5_patch",
            "md5_all",
            "url",
            "size",
            "all_size",
            "file_name",
            "old_file_dir",
            "download_finished",
            "patch_finished",
            "install_finished",
            "status_updating",
    };
}
