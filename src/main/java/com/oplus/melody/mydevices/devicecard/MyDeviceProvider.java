/*
 * Content provider that the device-list SDK calls into. call handles incoming linkage and
 * bound-device events, and query returns the card rows produced by the base provider. Export
 * builds and empty method names are ignored entirely. A linkage event of 256 or 257 for a
 * disconnected or connecting device starts a seize in SeizeConnectManager: it records the time and
 * posts a 15-second timeout task on the triangle handler. Event 261 marks the host as manually
 * occupied. query only adds diagnostic battery logging for one calling package.
 */
package com.oplus.melody.mydevices.devicecard;

import format.IntLogFormatter;

import app.utils.LogUtils;
import app.common2.StringUtils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.devicecard.zb.BatteryInfoAppender;
import config.AppConfig2;
import seize.SeizeConnectManager;
import app.triangle.sync.TriangleHandler;
import app.utils.Logger2;

import com.google.gson.GsonBuilder;
import com.oplus.melody.model.db.DeviceDbUtil;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;
import com.oplus.mydevices.sdk.DeviceAppProvider;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.Objects;

public class MyDeviceProvider extends DeviceAppProvider {
    private static final String TAG = "MyDeviceProvider";
    public static final int DEFAULT_FLAG;

    /**
     * Always returns null, so callers get no result Bundle. The work is only side effects on the
     * seize and triangle singletons.
     */
    @Override
    public Bundle call(String arg, String method, String extra, Bundle bundle) {
        Logger2.debug(TAG, StringUtils.builder("m_event_start.call from ").append(getCallingPackage()).toString());
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        if (AppConfig2.getInstance().isExport()) {
            return null;
        }
        Logger2.debug(TAG, "call method = " + method);
        // Cannot fail here, because empty and null names were already rejected above.
        Objects.requireNonNull(method);
        if (!method.equals("notify_bound_device_change_event")) {
            if (!method.equals("notify_linkage_event")) {
                return null;
            }
            // A null bundle or missing device JSON ends the call with no action.
            if (bundle != null) {
                String jsonDevice = bundle.getString("devices");
                if (TextUtils.isEmpty(jsonDevice)) {
                    Logger2.error(TAG, "notify jsonDevice is null");
                    return null;
                }
                DeviceInfo deviceInfo = DeviceDbUtil.parseDeviceInfo(jsonDevice);
                if (deviceInfo == null) {
                    Logger2.error(TAG, "notify deviceInfo is null");
                    return null;
                }
                int eventType = bundle.getInt("event_type");
                IntLogFormatter.log("notify METHOD_NOTIFY_LINKAGE_EVENT eventType = ", eventType, TAG);
                // Events 256 and 257 share the seize path and 261 has its own; any other event
                // type is ignored.
                if (eventType != 256 && eventType != 257) {
                    if (eventType == 261) {
                        TriangleHeadsetRepository.getInstance().syncHostIsOccupyManual(deviceInfo.getMacAddress(), true);
                    }
                } else {
                    Logger2.debug(TAG, StringUtils.builder("notify deviceInfo name:").append(Logger2.maskName(deviceInfo.getName())).append("  address:").append(Logger2.maskAddress(deviceInfo.getMacAddress())).append("  connectState:").append(deviceInfo.getMConnectState()).toString());
                    ConnectState mConnectState = deviceInfo.getMConnectState();
                    // Devices already connected are skipped, because a seize only applies while
                    // the link is down or still coming up.
                    if (mConnectState == ConnectState.DISCONNECTED || mConnectState == ConnectState.CONNECTING) {
                        SeizeConnectManager instance = SeizeConnectManager.InstanceHolder.INSTANCE;
                        String macAddress = deviceInfo.getMacAddress();
                        Objects.requireNonNull(instance);
                        if (TextUtils.isEmpty(macAddress)) {
                            Logger2.error("SeizeConnectManager", "startSeizeByMyDevice address is empty return");
                        } else {
                            SeizeConnectManager.SeizeTimeoutTask seizeTimeoutTask = instance.timeoutTasks.get(macAddress);
                            // When a stored task for this address has its done flag set, nothing
                            // new is scheduled. Otherwise a fresh task replaces any earlier map
                            // entry.
                            if (seizeTimeoutTask != null && seizeTimeoutTask.done) {
                                LogUtils.logWithAddress(macAddress, StringUtils.builder("startSeizeByMyDevice has not finish task show capsule, address:"), "SeizeConnectManager");
                            } else {
                                LogUtils.logWithAddress(macAddress, StringUtils.builder("startSeizeByMyDevice address:"), "SeizeConnectManager");
                                // The start time is kept in elapsed realtime, which is unaffected
                                // by wall-clock changes.
                                instance.seizedByMyDevice.put(macAddress, SystemClock.elapsedRealtime());
                                SeizeConnectManager.SeizeTimeoutTask newTimeoutTask = instance.new SeizeTimeoutTask(macAddress);
                                instance.timeoutTasks.put(macAddress, newTimeoutTask);
                                // The timeout fires 15000 ms later on the triangle handler thread,
                                // not on the binder thread that called in.
                                TriangleHandler.Holder.INSTANCE.handler.postDelayed(newTimeoutTask, 15000L);
                            }
                        }
                    }
                }
            }
            return null;
        }
        // Bound-device changes are only logged; nothing is refreshed here.
        Logger2.debug(TAG, "call METHOD_NOTIFY_BOUND_DEVICE_CHANGE_EVENT");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The base provider's cursor is returned as is; the block below only logs.
        Cursor query = super.query(uri, projection, selection, selectionArgs, sortOrder);
        // Logging runs only when a log level is on, the caller is the wireless settings package
        // and the cursor has rows.
        if ((Logger2.isDebugEnabled() || Logger2.isLogEnabled()) && "com.oplus.wirelesssettings".equals(getCallingPackage()) && query != null && query.getCount() > 0) {
            try {
                if (query.moveToFirst()) {
                    String address = "";
                    // Battery text builds up across all rows, while the address holds only the
                    // last parsed row's MAC, so each log line shows every battery read so far.
                    StringBuilder batteries = new StringBuilder();
                    int columnIndex = query.getColumnIndex("device_data");
                    do {
                        DeviceInfo deviceInfo = new GsonBuilder().create().fromJson(query.getString(columnIndex), DeviceInfo.class);
                        if (deviceInfo != null) {
                            address = deviceInfo.getMacAddress();
                            if (!deviceInfo.getBatteryInfoList().isEmpty()) {
                                deviceInfo.getBatteryInfoList().forEach(new BatteryInfoAppender(batteries, 0));
                            }
                        }
                        Logger2.warn(TAG, "m_bt_bat.onBatteryChange.query, callPkg: " + getCallingPackage() + ", addr: " + Logger2.maskAddress(address) + ", count: " + query.getCount() + ", batteries: " + batteries);
                    } while (query.moveToNext());
                }
            } catch (Exception e) {
                // A bad row ends the logging loop only; the cursor is still returned to the
                // caller.
                Logger2.error(TAG, StringUtils.concatException("onBatteryChange.query error: ", e));
            }
        }
        return query;
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
