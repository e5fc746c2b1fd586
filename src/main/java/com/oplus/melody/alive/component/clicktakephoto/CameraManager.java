/*
 * On init, registers a permanent observer of the device manager's receive events and turns each
 * camera request into a start of the still-image camera from the application context. Every other
 * event, and a null one, is ignored. When no activity handles the camera intent, the failure's
 * message is handed to the main thread executor as TaskRunnable kind 3 together with this manager.
 */
package com.oplus.melody.alive.component.clicktakephoto;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import app.businesscenter.ComponentInitializer;
import app.dispatch.TaskRunnable;
import app.executor.ThreadPools;
import app.utils.AppContext;
import app.utils.Logger2;
import bluetooth.bridge.BluetoothReceiveDto;
import bluetooth.bridge.DeviceManagerProvider;

/**
 * The tap-to-take-photo module that BusinessCenter loads by name: when an earphone asks for the
 * camera (its camera request, HeadsetCoreService.EVENT_ID_BT_CAMERA_REQUEST), the phone's camera
 * opens for a still photo; when no camera takes the request, the error is handled on the main
 * thread (TaskRunnable kind 3).
 */
public class CameraManager extends ComponentInitializer {
    private static final String TAG = "CameraManager";

    @Override
    public void init(Context context) {
        Logger2.i(TAG, "init");
        // observeForever has no lifecycle owner, so requests are handled even while no screen is
        // open.
        DeviceManagerProvider.getInstance().getReceiveLiveData().observeForever(this::onReceive);
    }

    void onReceive(BluetoothReceiveDto<?> event) {
        if (event == null || event.getEventId() != HeadsetCoreService.EVENT_ID_BT_CAMERA_REQUEST) {
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-Activity
            // context; without it, startActivity throws.
            AppContext.context.startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new TaskRunnable(this, e.getMessage(), 3));
        }
    }

    /** No camera took the request: the photo is not taken. */
    public static void onCameraOpenError(CameraManager manager, String message) {
        Logger2.e(TAG, "onCameraOpenError: " + message);
    }
}
