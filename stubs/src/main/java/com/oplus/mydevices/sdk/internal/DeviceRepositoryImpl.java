package com.oplus.mydevices.sdk.internal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.oplus.mydevices.sdk.DeviceRepository;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the "My Devices" SDK's card store (part of the system "my devices" app's SDK that the
 * tree lacks): keeps the cards in the app's own card provider table (columns device_id, device_mac,
 * device_data), each card as JSON, through the content resolver.
 */
public class DeviceRepositoryImpl implements DeviceRepository {
    private static final String TAG = "DeviceRepositoryImpl";
    private final ContentResolver resolver;
    private final Uri uri;
    private final Gson gson = new Gson();

    public DeviceRepositoryImpl(Context context, Uri uri) {
        this.resolver = context.getContentResolver();
        this.uri = uri;
    }

    @Override
    public List<DeviceInfo> getDevices() {
        return query(null, null);
    }

    @Override
    public DeviceInfo getDevice(String deviceId) {
        List<DeviceInfo> devices = query("device_id=?", new String[]{deviceId});
        return devices.isEmpty() ? null : devices.get(0);
    }

    @Override
    public void add(DeviceInfo device) {
        try {
            resolver.insert(uri, toValues(device));
        } catch (RuntimeException e) {
            Log.e(TAG, "add error: " + e.getMessage());
        }
    }

    @Override
    public void remove(DeviceInfo device) {
        try {
            resolver.delete(uri, "device_id=?", new String[]{device.getDeviceId()});
        } catch (RuntimeException e) {
            Log.e(TAG, "remove error: " + e.getMessage());
        }
    }

    @Override
    public void update(DeviceInfo device) {
        try {
            resolver.update(uri, toValues(device), "device_id=?", new String[]{device.getDeviceId()});
        } catch (RuntimeException e) {
            Log.e(TAG, "update error: " + e.getMessage());
        }
    }

    @Override
    public void notifyChanged() {
        resolver.notifyChange(uri, null);
    }

    private ContentValues toValues(DeviceInfo device) {
        ContentValues values = new ContentValues();
        values.put("device_id", device.getDeviceId());
        values.put("device_mac", device.getMacAddress());
        values.put("device_data", gson.toJson(device));
        return values;
    }

    private List<DeviceInfo> query(String selection, String[] selectionArgs) {
        List<DeviceInfo> devices = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null)) {
            if (cursor == null) {
                return devices;
            }
            int column = cursor.getColumnIndex("device_data");
            while (cursor.moveToNext()) {
                DeviceInfo device = gson.fromJson(cursor.getString(column), DeviceInfo.class);
                if (device != null) {
                    devices.add(device);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "query error: " + e.getMessage());
        }
        return devices;
    }
}
