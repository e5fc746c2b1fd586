/*
 * Hosts a connection dialog view as a small window pinned to the bottom of the screen. It forwards
 * pause, resume and destroy to that view. It receives the view's close and finish events,
 * dismissing the dialog or finishing the activity, and tracks a show flag. Storage permission
 * requests go through a RuntimePermissionAlert: checkStoragePermission stores a callback, and
 * onRequestPermissionsResult later reports grant or denial to it. A main-thread handler can finish
 * the activity after a short delay.
 */
package com.brilanex.onepluspods.ota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.connectiondialog.ConnectionDialog;
import com.brilanex.onepluspods.utils.ActivityHelper;
import com.brilanex.onepluspods.utils.DeviceUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.widgets.RuntimePermissionAlert;

import java.util.Arrays;

public class OtaConnectionDialogActivity extends Activity implements ConnectionDialog.ConnectionDialogListener {
    private static final String TAG = "OtaConnectionDialogActivity";
    private static final int MSG_FINISH = 100;
    protected DialogCallback dialogCallback;
    private int dialogState;
    private boolean show;
    private ConnectionDialogViewWrapper connectionDialogViewWrapper;

    private RuntimePermissionAlert runtimePermissionAlert;
    /**
     * This callback is not cleared after use, so a later result with the same request code reaches
     * it again.
     */
    private RuntimePermissionAlert.PermissionResultCallback pendingPermissionCallback;
    private WindowManager.LayoutParams windowParams;
    private View decorView;
    private WindowManager windowManager;
    private Window window;

    private void scheduleFinish() {
        // Keeps at most one pending finish. Repeated calls within the 300 ms window do not queue
        // extra messages.
        if (!handler.hasMessages(MSG_FINISH)) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, 300);
        }
    }

    /**
     * Cleared on each close path: onFinish, onClose and back.
     */
    public void setShow(boolean show) {
        Logger.debug(TAG, "setShow = " + show);
        this.show = show;
    }


    public ConnectionDialogViewWrapper getConnectionDialogViewWrapper() {
        Logger.debug(TAG, "getConnectionDialogViewWrapper = " + connectionDialogViewWrapper);
        return this.connectionDialogViewWrapper;
    }


    public boolean isShow() {
        Logger.debug(TAG, "isShow = " + show);
        return show;
    }

    @Override
    public void onFinish() {
        finish();
        setShow(false);
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never finishes the activity by itself. It only asks the
        // wrapper to dismiss while the window is attached.
        dismissDialog();
        setShow(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        // Built from the launching intent, the wrapper becomes the entire content view. Later
        // lifecycle callbacks are forwarded to it.
        connectionDialogViewWrapper = new ConnectionDialogViewWrapper(this, this, getIntent());
        setContentView(connectionDialogViewWrapper);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        window = this.getWindow();
        decorView = window.getDecorView();
        windowParams = window.getAttributes();
        // Anchors the window at the bottom at full screen width. The height comes from a dimension
        // resource in pixels; getDimension returns a float, and the cast drops the fraction.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = (int) this.getResources().getDimension(R.dimen.connection_dialog_height);
        window.setAttributes(windowParams);

        runtimePermissionAlert = new RuntimePermissionAlert(this, new RuntimePermissionAlert.RuntimePermissionListener() {
            @Override
            public void onResult() {

            }
        });
        // The permission prompt at creation is skipped when DeviceUtils reports the check as
        // skipped. The listener ignores the result.
        if (!DeviceUtils.isPermissionCheckSkipped()) {
            runtimePermissionAlert.checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        ConnectionDialogViewWrapper connectionDialogViewWrapper = this.connectionDialogViewWrapper;
        if (connectionDialogViewWrapper != null) {
            connectionDialogViewWrapper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Relies on onCreate having built the wrapper. The pause is forwarded before the
        // framework's own pause handling.
        connectionDialogViewWrapper.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.debug(TAG, "onActivityResult requestCode = "
                + requestCode + " permissions = "
                + Arrays.toString(permissions) + " grantResults= "
                + Arrays.toString(grantResults) + " mRuntimePermissionAlert = "
                + runtimePermissionAlert);
        // Only request code 1006 is handled, and only when a callback was stored through
        // checkStoragePermission. Other codes are ignored.
        if (runtimePermissionAlert != null && requestCode == 1006) {
            if (pendingPermissionCallback == null) {
                return;
            }
            boolean hasPermission = runtimePermissionAlert.isPermissionGranted(permissions, grantResults);
            Logger.debug(TAG, "onActivityResult hasPermission = " + hasPermission);
            if (hasPermission) {
                pendingPermissionCallback.onGranted();
            } else {
                pendingPermissionCallback.onDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        connectionDialogViewWrapper.resume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A missing wrapper is treated like a showing dialog. dismissDialog then does nothing,
            // because it checks for the wrapper again.
            if (connectionDialogViewWrapper == null || connectionDialogViewWrapper.isShowing()) {
                // Touch coordinates are relative to this bottom-anchored window, so a negative y
                // is a tap above it.
                int posY = (int) event.getY();
                // a touch above the dialog window dismisses it
                if (posY < 0) {
                    dismissDialog();
                }
            } else {
                return super.onTouchEvent(event);
            }
        }
        // Every path still returns the framework's result, so dismissal happens as a side effect
        // and does not consume the touch.
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    void dismissDialog() {
        Logger.debug(TAG, "dismissDialog  ");
        // Dismisses only while the decor view is attached to a window, so the wrapper is not asked
        // to dismiss when no window holds it.
        if (decorView != null && decorView.isAttachedToWindow()
                && connectionDialogViewWrapper != null) {
            connectionDialogViewWrapper.dismiss();
        }
    }

    protected void onDialogHidden() {
        // no-op
    }

    @Override
    public void onClose(boolean isGetFileStorage) {
        // When file storage is requested, only the dialog is dismissed and the activity stays.
        // Otherwise the activity finishes. Both paths clear the show flag.
        if (isGetFileStorage) {
            dismissDialog();
        } else  {
            finish();
        }
        setShow(false);
    }

    public boolean checkStoragePermission(final RuntimePermissionAlert.PermissionResultCallback callback) {
        Logger.debug(TAG, "checkStoragePermission = " + callback);
        // Stores the callback for the later asynchronous result and returns the alert's own
        // answer. Without an alert it returns false and stores nothing.
        if (runtimePermissionAlert != null) {
            this.pendingPermissionCallback = callback;
            return runtimePermissionAlert.checkStoragePermission();
        } else {
            Logger.debug(TAG, "checkStoragePermission false ");
            return false;
        }
    }

    interface DialogCallback {
        void onCancel();
        void onDismissRequested();
    }

    /**
     * Bound to the main looper, so MSG_FINISH runs finish on the UI thread whichever thread
     * scheduled it. Unknown message codes are only logged.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    OtaConnectionDialogActivity.this.finish();
                    break;
                default:
                    Logger.warn(TAG, "Message not expected: " + msg.what);
                    break;
            }
        }
    };
}
