/*
 * Shows a bottom-anchored, slide-up dialog window for an earphone connection; its content lives in
 * ConnectionDialogViewWrapper and its logic in the ConnectionDialogController held by
 * FindModeManager. onCreate sizes the window, taller when the earphone is reconnecting, attaches
 * the controller, marks itself shown and registers with FindModeManager. It then animates the view
 * in and, unless reconnecting, runs ActivityHelper at once or after the user accepts the agreement
 * dialog. Back, the home item, a touch above the window and controller callbacks start closing it,
 * and setShow(false) reports the close to the controller. onDestroy detaches the controller and
 * releases the wrapper.
 */
package com.brilanex.onepluspods.connectiondialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.DeviceManager;
import com.brilanex.onepluspods.EarphoneInfo;
import com.brilanex.onepluspods.FindModeManager;
import com.brilanex.onepluspods.utils.ActivityHelper;
import com.brilanex.onepluspods.utils.DeviceUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.utils.ProductUtils;
import com.brilanex.onepluspods.utils.TrackingUtils;

public class ConnectionDialogActivity extends Activity implements ConnectionDialogController.ConnectionDialogListener {

    private static final String TAG = "ConnectionDialogActivity";

    // indicate whether the connection dialog is being shown
    private boolean isShowing;
    private WindowManager windowManager;
    private View decorView;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    private ConnectionDialogViewWrapper dialogViewWrapper;
    /**
     * Shared zero used as the animation end Y, the top-edge threshold for outside touches and the
     * argument to ActivityHelper.start.
     */
    private final int ZERO = 0;
    /**
     * Set in onCreate when the addressed earphone reports a reconnection; it selects the taller
     * height and skips the agreement and ActivityHelper step.
     */
    private boolean isReconnect = false;

    /**
     * Only a false value reaches the controller, marking its dialog closed when the controller
     * exists; true just sets the flag.
     */
    public void setShow(boolean show) {
        Logger.d(TAG, "setShow = " + show);
        isShowing = show;
        if(!show) {
            if(FindModeManager.getInstance().getConnectionDialogController() != null) {
                FindModeManager.getInstance().getConnectionDialogController().setDialogClosed(true);
            }
        }
    }

    public ConnectionDialogViewWrapper getConnectionDialogViewWrapper() {
        Logger.d(TAG, "getConnectionDialogViewWrapper = " + dialogViewWrapper);
        return dialogViewWrapper;
    }

    public boolean isShow() {
        Logger.d(TAG, "isShow = " + isShowing);
        return isShowing;
    }

    @Override
    public void finish() {
        super.finish();
        Logger.d(TAG, "finish ... ");
    }

    @Override
    public void onDialogFinish() {
        this.finish();
        this.setShow(false);
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        this.setShow(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged, newConfig = " + newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "addNewEquipment:onCreate ... ");
        // Skipped dialogs finish before any view or controller setup; onDestroy still runs and
        // tolerates the null wrapper.
        if (ProductUtils.shouldSkipConnectionDialog(this)) {
            finish();
            return;
        }

        dialogViewWrapper = new ConnectionDialogViewWrapper(this, this);
        setContentView(dialogViewWrapper);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        window = getWindow();
        decorView = window.getDecorView();
        layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int dialogHeight = (int) this.getResources().getDimension(R.dimen.connection_dialog_height);
        // init window params
        String macAddress = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(macAddress)) {
            EarphoneInfo info = DeviceManager.getInstance().getEquipment(macAddress);
            if (info != null) {
                if (info.isReconnect()) {
                    isReconnect = true;
                    Logger.d(TAG, "isReconnect");
                    dialogHeight = (int) this.getResources().getDimension(R.dimen.reconnection_dialog_height);
                }
            } else {
                Logger.e(TAG, "mEquipment is null");
            }
        }
        Log.d(TAG, "dialogHeight = " + dialogHeight);

        int extraDialogHeight = DeviceUtils.getExtraDialogHeight(this);
        // The extra height is added on top; for example, 300 px plus 48 px gives a 348 px window,
        // which is also the starting Y of the slide-in animation.
        int height = dialogHeight + extraDialogHeight;

        Logger.d(TAG, "window view height = " + height);
        layoutParams.height = height;
        window.setAttributes(layoutParams);

        // The window draws the system bar backgrounds itself, with a transparent navigation bar,
        // and lays the content out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(visibility);
        }

        // The controller receives this activity and the wrapper here; onDestroy reverses this by
        // passing nulls.
        FindModeManager.getInstance().getConnectionDialogController().attach(this, dialogViewWrapper);
        // mark the connection dialog as shown
        this.setShow(true);
        FindModeManager.getInstance().setConnectionDialogActivity(this);

        // start animation
        ObjectAnimator animator = ObjectAnimator
            .ofFloat(dialogViewWrapper, "Y", height, ZERO);
        animator.setDuration(350L);

        animator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.3f, 1));
        animator.start();

        if (isReconnect) return;
        // Without prior agreement the agreement dialog is shown. Only its positive button starts
        // ActivityHelper and stores agreement, so any other choice asks again next time.
        if (DeviceUtils.isUserAgreed(this)) {
            ActivityHelper.start(ConnectionDialogActivity.this, ZERO);
        } else {
            DeviceUtils.DialogClickListener dialogOnListener = new DeviceUtils.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityHelper.start(ConnectionDialogActivity.this, ZERO);
                        DeviceUtils.setUserAgreed(ConnectionDialogActivity.this, true);
                    }
                }
            };
            DeviceUtils.showUserAgreementDialog(this, dialogOnListener, true);
        }

    }

    @Override
    protected void onDestroy() {
        FindModeManager.getInstance().getConnectionDialogController().attach(null, null);
        if (dialogViewWrapper != null) {
            dialogViewWrapper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            dismissDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The Throwable is only logged, recording the call stack that led to the stop.
        Log.d(TAG, "onStop", new Throwable());
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The window is bottom-anchored, so a press with negative Y is above its top edge and
        // dismisses the dialog. While the wrapper reports the current device as disconnected, such
        // presses are ignored. All events still reach super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean currentDeviceDisconnected = dialogViewWrapper != null && !dialogViewWrapper.isCurrentDeviceConnected();
            if (!currentDeviceDisconnected) {
                int y = (int) event.getY();
                // if user action point is at the outside of dialog, dismiss the dialog

                if (y < ZERO) {
                    dismissDialog();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.d(TAG, "addNewEquipment:onWindowFocusChanged = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDialogClose(boolean isClosePage) {
        if (isClosePage) {
            dismissDialog();
        } else {
            finish();
        }
        this.setShow(false);
    }
    /**
     * Tracks a close event only for a first-connection earphone the user has not interacted with.
     * Without an attached decor view there is nothing to animate, so the activity finishes
     * directly; otherwise the wrapper plays its dismiss animation.
     */
    void dismissDialog() {
        Logger.d(TAG, "dismissDialog  ");

        EarphoneInfo info = FindModeManager.getInstance().getConnectionDialogController().getCurrentEquipment();
        if (info != null && info.isFirstConnection()) {
            if (dialogViewWrapper != null && !dialogViewWrapper.hasUserOperated()) {
                TrackingUtils.trackEvent("closepopup", "close", "0");
            }
        }
        if (decorView == null || !decorView.isAttachedToWindow()) {
            finish();
        } else {
            if (dialogViewWrapper != null) {
                dialogViewWrapper.dismissWithAnimation();
            }
        }
    }
}
