package com.oplus.melody.alive.component.clicktakephoto;

/**
 * The click-to-take-photo component, with only the member TaskRunnable kind 3 calls.
 * BusinessCenter lists it by name when present. Nothing in the tree creates that kind or shows
 * what a camera open error does, so it is not written: it throws.
 */
public class CameraManager {
    public static void onCameraOpenError(CameraManager manager, String message) {
        throw new IllegalStateException("TaskRunnable kind 3 is not written");
    }
}
