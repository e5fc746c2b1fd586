/*
 * Turns upgrade callbacks into broadcasts that all use one action and are limited to this app's
 * package. The "stage" extra is 0 on start, 1 on progress with a "progress" extra, and 2 on finish
 * with a "status" extra. Each callback replaces otaIntent with a new Intent, and the string
 * argument is never read.
 */
package com.oplus.melody.btsdk.manager;

import android.content.Context;
import android.content.Intent;

import upgradebase.UpgradeListener;

import app.headset.PackageUtils;

import app.utils.AppContext;

public class ZenModeUpgradeListener implements UpgradeListener {
    /**
     * Read when the object is built, so AppContext.context must already be set before the listener
     * is created.
     */
    public final String packageName = AppContext.context.getPackageName();
    public Intent otaIntent;

    @Override
    public void onProgress(String str, int progress) {
        Intent intent = new Intent();
        this.otaIntent = intent;
        intent.setAction("com.oplus.melody.ui.zenmode.scene.OTA_LISTENER");
        this.otaIntent.setPackage(this.packageName);
        this.otaIntent.putExtra("stage", 1);
        this.otaIntent.putExtra("progress", progress);
        Context context = AppContext.context;
        // Only receivers that hold the permission returned by getComponentSafePermission get the
        // broadcast; the same call is used in all three callbacks.
        context.sendBroadcast(this.otaIntent, PackageUtils.getComponentSafePermission(context));
    }

    @Override
    public void onStart(String str) {
        Intent intent = new Intent();
        this.otaIntent = intent;
        intent.setAction("com.oplus.melody.ui.zenmode.scene.OTA_LISTENER");
        this.otaIntent.setPackage(this.packageName);
        this.otaIntent.putExtra("stage", 0);
        Context context = AppContext.context;
        context.sendBroadcast(this.otaIntent, PackageUtils.getComponentSafePermission(context));
    }

    @Override
    public void onFinish(String str, int status) {
        Intent intent = new Intent();
        this.otaIntent = intent;
        intent.setAction("com.oplus.melody.ui.zenmode.scene.OTA_LISTENER");
        this.otaIntent.setPackage(this.packageName);
        this.otaIntent.putExtra("stage", 2);
        this.otaIntent.putExtra("status", status);
        Context context = AppContext.context;
        context.sendBroadcast(this.otaIntent, PackageUtils.getComponentSafePermission(context));
    }
}
