/*
 * Handles two broadcasts. A config success broadcast refreshes SauResourceManager, but only if
 * this app's config name is in the list it carries. A data resource update starts the
 * SauResourceManager O-Free update, but only for the one code it checks. handleSau resolves a
 * subdirectory named by the intent's "code" extra, checks that it stays inside the resource
 * directory, and installs each .bin file in it through OtaHelper.
 */
package com.brilanex.onepluspods.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brilanex.onepluspods.util.IntentIntExtras;
import com.brilanex.onepluspods.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RomUpdateReceiver extends BroadcastReceiver {

    private static final String logTag = "OnePlusPods_RomUpdateReceiver";
    private static final String ACTION_ROM_UPDATE_CONFIG_SUCCESS = "oneplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS";
    private static final String ACTION_SAU_DATARES_UPDATE = "com.brilanex.sau.DATARES_UPDATE";
    private static final String EXTRA_ROM_UPDATE_CONFIG_LIST = "ROM_UPDATE_CONFIG_LIST";
    private static final String EXTRA_FILTER_NAME = "filterName";
    private static final String FILE_TYPE_XML = "xml";
    private static final String CONFIG_NAME = "comm_onepluspods_config";
    /**
     * Sau resource manager directory.
     */
    private static final String SAU_RES_DIR = "/data/oneplus/common/sau_res/res/";

    /**
     * ROM update provider: com.ixlalor.romupdate.provider.db
     */
    private static final Uri ROM_UPDATE_URI = Uri.parse("content://com.ixlalor.romupdate.provider.db/update_list");

    /**
     * Refresh sau resource manager config.
     * @param context context
     */
    private void refreshConfig(Context context) {
        SauResourceManager.update(context, true);
    }

    /**
     * Handle sau resource directory:
     * install bin files found in it.
     * @param context context
     * @param intent intent
     */
    private void handleSau(Context context, Intent intent) {
        if (null == intent || null == context) {
            Logger.log(logTag, "handleSau is null.");
            return;
        }
        // The extra supplies a directory name relative to SAU_RES_DIR; empty or missing ends
        // handling.
        String directory = IntentIntExtras.getStringExtra(intent, "code");
        Logger.log(logTag, "handleSau, directory= " + directory);
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        // Plain concatenation can escape the base, for example a code like "../x". The canonical
        // check below catches this.
        File file = new File(SAU_RES_DIR + directory);
        if (!isInsideSauResDir(file)) {
            Logger.log(logTag, "handleSau, directory is outside of sau resource directory.");
            return;
        }
        if (!(file.exists() && file.isDirectory())) {
            Logger.log(logTag, "handleSau, is not exists or directory.");
            return;
        }
        // listFiles returns null on an I/O error, so this guard covers more than an empty
        // directory.
        File[] files = file.listFiles();
        if (null == files) {
            Logger.log(logTag, "handleSau, there is no file in the directory.");
            return;
        }
        for (File fileInfo : files) {
            String fileName = fileInfo.getName();
            Logger.log(logTag, "handleSau, fileName= " + fileName);
            try {
                // Takes the text after the last dot, e.g. "fw.v2.bin" gives "bin". A name with no
                // dot yields the whole name, since -1 + 1 is 0.
                String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                if ("bin".equals(fileType)) {
                    OtaHelper otaHelper = OtaHelper.getInstance(context.getApplicationContext());
                    // Every matching file is installed in turn, in whatever order listFiles
                    // returns, which File does not guarantee.
                    otaHelper.installFromFile(fileInfo.getAbsolutePath());
                }
            } catch (StringIndexOutOfBoundsException e) {
                Logger.log(logTag, "handleSau, exception= " + e);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator on
     * the base stops a sibling such as "res_other" from matching by prefix, and it also rejects
     * the base itself: a code of "." resolves to the base without a separator and gives false.
     */
    private static boolean isInsideSauResDir(File file) {
        try {
            String base = new File(SAU_RES_DIR).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Logger.log(logTag, "isInsideSauResDir, exception= " + e);
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || null == context) {
            Logger.log(logTag, "onReceive is null.");
            return;
        }
        String action = intent.getAction();
        Logger.log(logTag, "action is " + action);
        // The first action is matched case-insensitively, the second exactly.
        if (ACTION_ROM_UPDATE_CONFIG_SUCCESS.equalsIgnoreCase(action)) {
            ArrayList<String> arrayList = IntentIntExtras.getStringArrayListExtra(intent, EXTRA_ROM_UPDATE_CONFIG_LIST);
            // The refresh only runs when this app's config name is in the list; other config
            // updates are ignored.
            if (arrayList != null && !arrayList.isEmpty() && arrayList.contains(CONFIG_NAME)) {
                refreshConfig(context);
            }
        } else if (ACTION_SAU_DATARES_UPDATE.equals(action)) {
            String resCode = null;
            // An exception while reading leaves resCode null, which then ends handling like a
            // missing code.
            try {
                resCode = intent.getStringExtra("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(resCode)) {
                Logger.error(logTag, "Code is empty when receive sau update.");
                return;
            }
            // The version defaults to 0 when absent and is only logged.
            int version = intent.getIntExtra("version", 0);
            Logger.log(logTag, "Receive sau resource code " + resCode + ", version " + version);
            // Any other resource code is logged and otherwise ignored.
            if("comm_bt_ofree".equals(resCode)) {
                Logger.warn(logTag, "This is for o-free.");
                SauResourceManager.startOFreeUpdate(context);
            }
        }
    }
}
