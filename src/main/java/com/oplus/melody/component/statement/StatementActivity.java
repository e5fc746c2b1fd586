/*
 * Shows a full-page statement in a non-cancelable bottom sheet as soon as the activity is created,
 * and finishes with result code 1 once onAfterPermitted has run, or 2 otherwise. onCreate keeps
 * the route source and a copy of the launching intent. It then builds the statement text with one
 * clickable span, whose wording depends on DeviceInfo2.isSupportedDevice() and the package name,
 * and routes the panel's button and key events through a StatementDialogHolder. After acceptance,
 * onAfterPermitted collects the runtime permission types to request and shows
 * RuntimePermissionAlert if there are any. It then finishes and starts resource downloads when the
 * intent names a product and color. A one-minute timeout task is posted in onCreate and removed in
 * onDestroy, and finish detaches and dismisses the holder's dialog.
 */
package com.oplus.melody.component.statement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.emoji2.text.PostedAction;

import activity.BaseActivity;

import app.utils2.BleSupportChecker;
import app.utils2.LocationPermissionChecker;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.coveraction.DiscoveryActionManager;

import device.DeviceInfo2;

import ui.dialog.DialogKeyListener;
import ui.dialog.PrivacyStatementCallback;
import ui.dialog.StatementDialogHolder;
import ui.dialog.StatementTarget;

import download.DownloadRepository;

import app.executor.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listener.StatementRefuseClickListener;

import format.IntLogFormatter;

import c4.COUIFullPageStatement;

import h3.COUIClickableSpan;

import app.utils.AppConfig2;
import app.utils.BluetoothPermissionUtils;
import app.utils.IntentUtils;
import app.utils.Logger2;

import app.widget.RuntimePermissionAlert;

public class StatementActivity extends BaseActivity implements StatementTarget {
    public static final int UNSET_CODE = 0;
    /**
     * Holder that owns the statement dialog. It is created in onCreate and set to null in finish,
     * so a second finish() skips the dialog teardown.
     */
    public StatementDialogHolder coverDialogHelper;
    /**
     * Kept as a field so that removeCallbacks in onDestroy matches the same instance that onCreate
     * posted with a one-minute delay.
     */
    public final Runnable timeoutRunnable = new PostedAction(this, 14);
    /**
     * Set only by onAfterPermitted; finish() turns it into result code 1 when true and 2 when
     * false.
     */
    public boolean permitted = false;
    /**
     * Result data handed back by finish(); it stays null when the activity was started without an
     * intent.
     */
    public Intent resultIntent = null;
    /**
     * Value of the "route_from" extra. "DetailMainActivity" enables the notification and location
     * requests, and lets the Bluetooth request through after the check count is reached.
     */
    public String routeFrom = null;

    /**
     * StatementTarget callback run after the statement is accepted. The notification and Bluetooth
     * types are considered only when the package is com.oplus.melody; the location type is
     * considered for any package. The permission alert is shown before finish(), and the product
     * download starts after it.
     */
    @Override
    public void onAfterPermitted() {
        Logger2.debug("StatementActivity", "onAfterPermitted: ");
        // Must be set before finish() below, because finish() reads it to choose result code 1.
        this.permitted = true;
        ArrayList<String> permissionList = new ArrayList<>();
        List<String> list = AppConfig2.STRING_LIST;
        if ("com.oplus.melody".equals(getPackageName())) {
            // The notification type is added only for the detail-screen route, only on the first
            // notification request, only when the permission is not granted, and only when the
            // system would not show a rationale.
            if ("DetailMainActivity".equals(this.routeFrom) && BleSupportChecker.isFirstRequestNotificationPermission() && !BluetoothPermissionUtils.hasNotificationPermission() && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                Logger2.debug("StatementActivity", "onAfterPermitted add PERMISSIONS_TYPE_NOTIFICATIONS");
                permissionList.add("type_notifications");
            }
            if (!BluetoothPermissionUtils.hasBluetoothPermission()) {
                // Once the Bluetooth check count is reached, only launches routed from
                // DetailMainActivity still add the type. Each time it is added, the stored
                // background count goes up by one; for example, a stored 2 becomes 3, and an unset
                // value counts as 0, so it becomes 1.
                if (!BleSupportChecker.isBtPermissionCheckCountReached() || "DetailMainActivity".equals(this.routeFrom)) {
                    int bluetoothPermissionRequestCount = BleSupportChecker.getPrivacyValue("bt_permission_checkcount_from_bg", 0).intValue() + 1;
                    BleSupportChecker.setBtPermissionCheckCountFromBg(bluetoothPermissionRequestCount);
                    permissionList.add("type_bluetooth");
                }
            }
        }
        // The location type also needs the detail-screen route, the checker saying location is
        // required, and the "is_first_request_permission" preference still true (true when unset).
        // Fine location must not be granted, and no rationale may be pending.
        if ("DetailMainActivity".equals(this.routeFrom) && LocationPermissionChecker.isLocationPermissionRequired() && BleSupportChecker.getPreferences().getBoolean("is_first_request_permission", true) && !BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION") && !shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
            Logger2.debug("StatementActivity", "onAfterPermitted add PERMISSIONS_TYPE_LOCATION");
            permissionList.add("type_location");
        }
        // With an empty list no alert is shown and the activity simply finishes.
        if (permissionList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("key_permissions", permissionList);
            RuntimePermissionAlert.show(this, bundle, 2001);
        }
        // The result and dialog teardown happen here, before the download step. A "product_color"
        // extra that is not a decimal integer would make Integer.parseInt below throw
        // NumberFormatException only after the activity has already finished.
        finish();
        Intent intent = getIntent();
        String productId = IntentUtils.getStringExtra(intent, "product_id");
        String productColor = IntentUtils.getStringExtra(intent, "product_color");
        // Both extras must be non-empty; for example, product_color "3" is passed as 3 together
        // with the product id.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productColor)) {
            Logger2.debug("StatementActivity", "onAfterPermitted: productId='" + productId + "' color=" + productColor);
            DownloadRepository.getInstance().downloadAllResources(productId, Integer.parseInt(productColor));
        }
    }

    /**
     * Sets the result before super.finish() so it reaches the caller: 1 after acceptance,
     * otherwise 2, with the copied launch intent as data. It then clears the holder's callback,
     * dismisses and drops its dialog, nulls the holder field so a repeated call skips this block,
     * and fades out.
     */
    @Override
    public void finish() {
        Logger2.debug("StatementActivity", "finish: ");
        setResult(this.permitted ? 1 : 2, this.resultIntent);
        super.finish();
        StatementDialogHolder statementDialogHolder = this.coverDialogHelper;
        if (statementDialogHolder != null) {
            statementDialogHolder.callback = null;
            Dialog alertDialog = statementDialogHolder.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
                statementDialogHolder.dialog = null;
            }
            this.coverDialogHelper = null;
        }
        overridePendingTransition(0, R.anim.coui_fade_out_fast);
    }

    /**
     * Records the route and a copy of the intent, then creates the holder with this activity as
     * both host and target. Display is skipped when the holder's activityRef.get() returns null. A
     * new dialog is built when the holder has none or the activity is finishing or destroyed;
     * otherwise the existing dialog is shown again. The one-minute timeout is posted in every
     * case.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Increments the shared DiscoveryActionManager counter; onDestroy makes the matching
        // decrement.
        Logger2.debug("StatementActivity", "onCreate: count=" + DiscoveryActionManager.getInstance().incrementAndGet());
        Intent intent = getIntent();
        if (intent != null) {
            this.routeFrom = IntentUtils.getStringExtra(intent, "route_from");
            // Copying the launching intent means the result data carries the same extras the
            // caller sent.
            this.resultIntent = new Intent(intent);
        }
        StatementDialogHolder coverDialogHelper = new StatementDialogHolder(this, this);
        this.coverDialogHelper = coverDialogHelper;
        Activity activity = coverDialogHelper.activityRef.get();
        if (activity != null) {
            if (coverDialogHelper.dialog == null || activity.isFinishing() || activity.isDestroyed()) {
                SpannableStringBuilder spannableStringBuilder;
                COUIFullPageStatement statementPanelView = new COUIFullPageStatement(activity);
                // Supported devices get the agree/refuse user-experience statement, with the link
                // on the last occurrence of the experience label. Other devices get the
                // permission-guide statement with an exit button, with the link on the first
                // occurrence of the link text.
                if (DeviceInfo2.isSupportedDevice()) {
                    spannableStringBuilder = null;
                    statementPanelView.setButtonText(activity.getString(R.string.melody_common_agree));
                    statementPanelView.setExitButtonText(activity.getString(R.string.melody_common_refuse));
                    statementPanelView.setTitleText(activity.getResources().getString(R.string.melody_common_user_experience_add_to_instructions));
                    TextView appStatement = statementPanelView.getAppStatement();
                    Activity linkActivity = coverDialogHelper.activityRef.get();
                    if (linkActivity != null) {
                        String experience = linkActivity.getString(R.string.melody_common_user_experience);
                        String str = linkActivity.getString(R.string.melody_common_user_experience_permission_declare_content_v1, experience);
                        // lastIndexOf picks the final occurrence: if the formatted text contains
                        // the label twice, only the second one is linked. The end is start plus
                        // the label length, so the formatted text must contain the label for
                        // setSpan to get a valid range.
                        int start = str.lastIndexOf(experience);
                        int end = experience.length() + start;
                        COUIClickableSpan linkSpan = new COUIClickableSpan(linkActivity);
                        linkSpan.clickListener = new StatementRefuseClickListener(coverDialogHelper, 4);
                        // Without LinkMovementMethod, taps on the clickable span would not reach
                        // its listener.
                        appStatement.setMovementMethod(LinkMovementMethod.getInstance());
                        spannableStringBuilder = new SpannableStringBuilder(str);
                        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                        // of the link does not extend the span.
                        spannableStringBuilder.setSpan(linkSpan, start, end, 33);
                    }
                    // Stays null, so the statement is cleared, when activityRef.get() returned
                    // null a second time.
                    statementPanelView.setAppStatement(spannableStringBuilder);
                } else {
                    SpannableStringBuilder spannableStringBuilder2;
                    statementPanelView.setExitButtonText(activity.getString(R.string.melody_ui_common_exit));
                    statementPanelView.setTitleText(activity.getResources().getString(R.string.melody_app_user_instructions));
                    List<String> list = AppConfig2.STRING_LIST;
                    // Under the com.ixlalor.twspods package the ops wording is used. Otherwise
                    // isPartContent chooses between the partial and the full wording.
                    int contentResId = "com.ixlalor.twspods".equals(activity.getPackageName()) ? R.string.melody_app_permission_guide_declare_content_ops : BleSupportChecker.isBasicFunctionsOnlyAccepted() ? R.string.melody_app_permission_guide_declare_content_part : R.string.melody_app_permission_guide_declare_content;
                    // Supplies the first format argument of the content string; the linked text
                    // below is the second.
                    int linkContentResId = AppConfig2.getContentResId(activity);
                    // Under com.ixlalor.twspods the linked text is the user-agreement wording;
                    // otherwise it is the guide link wording.
                    int linkResId = "com.ixlalor.twspods".equals(activity.getPackageName()) ? R.string.melody_app_permission_user_agreement_link_content : R.string.melody_app_permission_guide_declare_link_content;
                    TextView appStatement2 = statementPanelView.getAppStatement();
                    Activity linkActivity2 = coverDialogHelper.activityRef.get();
                    if (linkActivity2 != null) {
                        String linkContent = linkActivity2.getString(linkContentResId);
                        String linkRes = linkActivity2.getString(linkResId);
                        // The content format takes the link content and then the linked text.
                        // indexOf links the first place the linked text appears in the result.
                        String content = linkActivity2.getString(contentResId, linkContent, linkRes);
                        int linkStart = content.indexOf(linkRes);
                        int linkEnd = linkRes.length() + linkStart;
                        COUIClickableSpan linkSpan2 = new COUIClickableSpan(linkActivity2);
                        linkSpan2.clickListener = new StatementRefuseClickListener(coverDialogHelper, 2);
                        appStatement2.setMovementMethod(LinkMovementMethod.getInstance());
                        spannableStringBuilder2 = new SpannableStringBuilder(content);
                        spannableStringBuilder2.setSpan(linkSpan2, linkStart, linkEnd, 33);
                    } else {
                        spannableStringBuilder2 = null;
                    }
                    statementPanelView.setAppStatement(spannableStringBuilder2);
                }
                // A bottom sheet that is not cancelable and not draggable. The drag handle is
                // hidden with visibility 4 (View.INVISIBLE), so neither back presses nor outside
                // taps close it.
                com.garberex.appcompat.panel.PanelBottomSheetDialog defaultBottomSheetDialog = new com.garberex.appcompat.panel.PanelBottomSheetDialog(activity, R.style.DefaultBottomSheetDialog);
                defaultBottomSheetDialog.setCancelable(false);
                defaultBottomSheetDialog.setContentView(statementPanelView);
                defaultBottomSheetDialog.getBehavior().setDraggable(false);
                defaultBottomSheetDialog.y_2.getDragView().setVisibility(4);
                // Stored on the holder before showing, so that finish() can dismiss it later.
                coverDialogHelper.dialog = defaultBottomSheetDialog;
                defaultBottomSheetDialog.setCanceledOnTouchOutside(false);
                // The sheet is not shown if the activity is already finishing or destroyed, but
                // the listeners below are still attached.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    coverDialogHelper.dialog.show();
                }
                // Button taps and key events both go through the holder, which holds the callback
                // back to this activity.
                statementPanelView.setButtonListener(new PrivacyStatementCallback(coverDialogHelper));
                coverDialogHelper.dialog.setOnKeyListener(new DialogKeyListener(coverDialogHelper));
            } else {
                // Re-shows the dialog the holder already had instead of building a new one.
                coverDialogHelper.dialog.show();
            }
        }
        int state = ThreadPools.cpuCount;
        // The timeout task runs one minute after creation unless removed in onDestroy.
        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(this.timeoutRunnable, TimeUnit.MINUTES.toMillis(1L));
    }

    /**
     * Removes the pending timeout so it does not run after destruction, then undoes the counter
     * increment made in onCreate.
     */
    @Override
    public void onDestroy() {
        int state = ThreadPools.cpuCount;
        ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(this.timeoutRunnable);
        IntLogFormatter.log("onDestroy: count=", DiscoveryActionManager.getInstance().decrementAndGet(), "StatementActivity");
        super.onDestroy();
    }

    /**
     * Fades in on every resume, using the same fast fade-out that finish() uses for leaving.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("StatementActivity", "onResume: ");
        overridePendingTransition(R.anim.coui_fade_in_fast, R.anim.coui_fade_out_fast);
    }
}
