package com.brilanex.onepluspods.utils;

import android.widget.Toast;

import com.brilanex.onepluspods.OnePlusPodsApp;

/**
 * Toasts of this app, shown with its application context.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(int resId) {
        Toast.makeText(OnePlusPodsApp.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
