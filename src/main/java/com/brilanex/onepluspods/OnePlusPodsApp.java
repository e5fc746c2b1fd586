/*
 * Keeps its own context in a static field for later lookup and turns on analytics and the preload
 * scheduler when their settings allow. It then moves device setup onto a background thread. That
 * thread prepares settings preloads, the device info cache and the connection. If Bluetooth is
 * enabled it then starts two services and gives each bonded device to BondManager. Other code can
 * get a worker Handler, created on first use and backed by one shared HandlerThread. A counter
 * rises in onActivityStarted and falls in onActivityStopped, so it tracks how many activities are
 * currently started.
 */
package com.brilanex.onepluspods;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import preload.core.scheduler.PreloadScheduler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilanex.onepluspods.util.Analytics;
import com.brilanex.onepluspods.utils.AppPrefs;
import com.brilanex.onepluspods.util.ContextHelper;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.connection.ConnectionManager;
import com.brilanex.onepluspods.service.MultiDeviceCoreService;
import com.brilanex.onepluspods.service.OnePlusPodsService;
import com.brilanex.onepluspods.settings.DeviceConnectionManager;
import com.brilanex.onepluspods.settings.main.MainSettings;
import com.brilanex.onepluspods.device.DeviceInfoCache;
import com.brilanex.onepluspods.device.bond.BondManager;

import java.util.Set;

public class OnePlusPodsApp extends androidx.appcompat.app.m {

    private static final String logTag = "OnePlusPodsApp";
    /**
     * Application context.
     */
    private static Context appContext;

    /**
     * workerHandler and handlerThread are used for asynchronous callback processing.
     */
    private static volatile Handler workerHandler;
    /**
     * Only created or started inside the workerLock block of getWorkerHandler, so at most one
     * worker thread exists.
     */
    private static HandlerThread handlerThread;
    /**
     * An empty array serves only as the monitor for the double-checked creation of workerHandler.
     */
    private static final Object workerLock = new byte[0];

    /**
     * Started activity count.
     */
    private static int activityStartCount;

    /**
     * Returns null until onCreate has assigned the field.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        Logger.log(logTag, " OnePlusPodsApp onCreate");
        // A failure in the parent onCreate is only logged; startup goes on regardless.
        try {
            super.onCreate();
        } catch (Exception e) {
            Logger.log(logTag, " onCreate e = " + e);
        }

        // Assigned before the init calls below, so anything they reach through getAppContext sees
        // a non-null context.
        appContext = this;

        if (Analytics.isAnalyticsEnabled(this)) {
            Logger.log(logTag, "Enable firebase analytics");
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        }
        MainSettings.getInstance().init(getApplicationContext());
        ContextHelper.init(getApplicationContext());
        // Scheduler errors are logged and do not stop the rest of startup.
        if (AppPrefs.isFeatureEnabled(this)) {
            try {
                PreloadScheduler.getInstance().start(this, true);
                PreloadScheduler.getInstance().setEnabled(true);
            } catch (Exception e) {
                Logger.error(logTag, "startPreLoaderScheduler " + e.getMessage());
            }
        }
        // Started last, so the synchronous setup above has finished before initAsync begins.
        startInitThread();
    }

    /**
     * Get worker thread handler.
     * @return workerHandler
     */
    public static Handler getWorkerHandler() {
        // The first null check skips the lock once the handler exists. The volatile field lets
        // other threads see a fully built handler.
        if (workerHandler == null) {
            synchronized (workerLock) {
                if (workerHandler == null) {
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread(OnePlusPodsApp.class.getCanonicalName());
                    }

                    // Guards against starting a thread twice. getLooper then blocks until the
                    // thread's looper is ready.
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }

                    workerHandler = new Handler(handlerThread.getLooper());
                }
            }
        }

        return workerHandler;
    }


    /**
     * Get started activity count.
     * @return started activity count.
     */
    public static int getActivityStartCount() {
        // Zero means no activity is in the started state, as long as every start is matched by a
        // stop.
        return activityStartCount;
    }

    /**
     * Create new thread to do some initialization asynchronous.
     */
    private void startInitThread() {
        // Each call makes a fresh plain thread; onCreate calls this once.
        new Thread(() -> initAsync()).start();
    }



    /**
     * Start the services and add the bonded BluetoothDevices to BondManager.
     */
    private void initDeviceInformation() {
        Logger.log(logTag, "initDeviceInformation");
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth gets no services and no bonded device registration.
        if (adapter == null) {
            return;
        }
        if (adapter.isEnabled()) {
            try {
                final Intent i = new Intent();
                i.setComponent(new ComponentName(this, MultiDeviceCoreService.class));
                i.setAction("com.onepluspods.start.service_support_multi_device");
                i.putExtra("start_type", 2);
                // Both services are started in one try block: if the first start throws, the
                // second is skipped, but bonded devices are still registered below.
                startService(i);
                Intent serviceStart = new Intent(this, OnePlusPodsService.class);
                serviceStart.setAction("com.onepluspods.start.service");
                startService(serviceStart);
            } catch (Exception e) {
                Logger.log(logTag, "startService e = " + e);
            }
            final Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            // Nothing is registered when the set is null or empty.
            if (bondedDevices == null || bondedDevices.isEmpty()) {
                Logger.log(logTag, "Bonded devices is empty");
            } else {
                final BondManager bondManager = BondManager.getInstance();
                for (BluetoothDevice device : bondedDevices) {
                    bondManager.addBondedDevice(device);
                }
            }

        } else {
            Logger.log(logTag, "Bluetooth is not enabled.");
        }
    }

    /**
     * Initialize settings and device information within asynchronous thread.
     */
    private void initAsync() {
        // Order matters here: preloads, the cache and the connection are set up before
        // initDeviceInformation starts services and registers devices.
        DeviceConnectionManager.SettingsPreloader.init();
        DeviceInfoCache.init();
        ConnectionManager.getInstance().connect();

        initDeviceInformation();
        Logger.log(logTag, "Asynchronously initialize completed.");
    }


    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // No lower or upper bound is enforced; the count relies on paired start and stop
        // callbacks.
        activityStartCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        activityStartCount--;
    }
}
