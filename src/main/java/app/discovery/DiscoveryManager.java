/*
 * Decides whether to open a fast-discovery screen for an earphone, reached from three paths: a
 * charging case opening (onBoxCoverStateChange), an earphone connecting (onEarphoneConnected) and
 * a new scan result (onNewDeviceDiscovery, also reached through message 20001 in handleMessage).
 * Each path drops the event while isDiscoveryShowing is true, checks the product whitelist, may
 * open the device statement page first, and otherwise ends in showDiscoveryActivity, which allows
 * at most one navigation per 5 seconds. isDiscoveryShowing combines two sources: the activity
 * enter and exit records kept by the app switch observer, and the inherited counter together with
 * the count field and registered messenger observers. These fields are written from observer
 * callbacks, incoming messages and the setters, and read on every path. Only enterInfo and
 * exitInfo are volatile.
 */
package app.discovery;

import app.hearing2.EarScanFragment;
import app.common2.LogHelper;
import app.common2.BundleFactory;
import app.common2.StringUtils;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.dispatch.TaskRunnable;

import com.ixlalor.twspods.R;
import com.oplus.melody.common.addon.MelodyAppEnterInfo;
import com.oplus.melody.common.addon.MelodyAppExitInfo;
import com.oplus.melody.common.addon.MelodyAppSwitchManager;
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver;
import com.oplus.melody.component.coveraction.DiscoveryActionManager;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.statement.PermissionRqActivity;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;

import app.utils.Logger2;
import app.utils.AppConfig2;
import app.utils.FeatureSupportUtils;
import app.utils.AppContext;
import app.utils.JsonUtils;

import app.utils2.BleSupportChecker;

import app.dorvelin.BindAccountManager;
import app.bluetooth.gatt.CallbackTask;
import app.common.ToastUtils;
import app.config2.ProductInfo;
import compat.PlatformCompat;
import ui.navigation.MelodyUiManager;
import melody.whitelist.WhiteListRepository;
import ble.rssi.ScanDevice;
import seize.SeizeConnectManager;
import mydevice.agent.CapsuleInfo2;
import mydevice.CapsuleKind;
import app.account.AccountRepository;
import app.utils2.DeviceResourceCache;
import app.config.CapsuleConfig;

public final class DiscoveryManager extends DiscoveryActionManager {
    /**
     * Activity class names that count as discovery screens. The list is passed to the app switch
     * manager when the observer is registered. The observer also checks it again, so enter and
     * exit events for other activities are never recorded.
     */
    public static final List<String> discoveryActivities = Arrays.asList(
            DiscoveryDialogActivity.class.getName(),
            PermissionRqActivity.class.getName(),
            StatementActivity.class.getName(),
            "com.heytap.accessory.discovery.dialog.DialogActivity",
            "com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity",
            "com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen",
            "com.android.settings.bluetooth.BluetoothPairingDialog",
            "com.oplus.wirelesssettings.bluetooth.BluetoothPairingDialog",
            "com.coloros.wirelesssettings.bluetooth.BluetoothPairingDialog");
    /**
     * Packages passed along with the activity list when registering for app switch events.
     */
    public static final List<String> discoveryPackages = Arrays.asList(
            "com.heytap.accessory",
            "com.heytap.smarthome",
            "com.oplus.wirelesssettings");
    /**
     * Set from message.arg1 of message 20002. If counter is positive and this is zero or less,
     * isDiscoveryShowing returns true. Otherwise this value forms the "<count>_" prefix used to
     * search the messenger observer keys.
     */
    public int count;
    /**
     * Uptime in milliseconds of the last navigation started by showDiscoveryActivity. Zero
     * disables the 5 second limit, and it is reset to zero when a discovery activity enters or
     * when setCounter gets a positive value.
     */
    public long lastShowTime;

    /**
     * Holds the application context weakly. showDiscoveryActivity navigates nothing once this
     * reference has been cleared.
     */
    public final WeakReference<Context> contextRef;
    public final EarScanFragment discoveryState;
    /**
     * The latest enter and exit records for a discovery activity. They are written by the observer
     * and compared by switch time in isDiscoveryShowing. Being volatile, each read sees the most
     * recent reference.
     */
    public volatile MelodyAppEnterInfo enterInfo;
    public volatile MelodyAppExitInfo exitInfo;
    /**
     * Set by message 20003 or by the setter. It blocks showDiscoveryActivity only when the app is
     * the HeyMelody build.
     */
    public boolean isHeyScanFragmentShowing;
    /**
     * Toggled by DiscoveryObserver so that addStageProtect is called only once while the flag is
     * true.
     */
    public boolean stageProtectActive = false;
    /**
     * Records only activity-level events; the app-level enter and exit callbacks do nothing.
     */
    public final MelodyOnAppSwitchObserver appSwitchObserver = new MelodyOnAppSwitchObserver() {
        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public void onActivityEnter(MelodyAppEnterInfo info) {
            Logger2.d("DiscoveryActionManager", "onActivityEnter , info = " + info, null);
            // When a discovery activity enters, lastShowTime is reset so that the next show after
            // it closes is not held back by the 5 second limit.
            if (DiscoveryManager.discoveryActivities.contains(info.getTargetName())) {
                DiscoveryManager.this.enterInfo = info;
                DiscoveryManager.this.lastShowTime = 0L;
            }
        }

        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public void onActivityExit(MelodyAppExitInfo info) {
            Logger2.d("DiscoveryActionManager", "onActivityExit , info = " + info, null);
            // The exit record is only stored here. isDiscoveryShowing compares its switch time
            // with the enter record to decide whether the screen is still up.
            if (DiscoveryManager.discoveryActivities.contains(info.getTargetName())) {
                DiscoveryManager.this.exitInfo = info;
            }
        }

        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public void onAppEnter(MelodyAppEnterInfo info) {
        }

        @Override // com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
        public void onAppExit(MelodyAppExitInfo info) {
        }
    };

    public DiscoveryManager(Context context) {
        // Only the application context is kept, so the manager never holds an activity.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        discoveryState = new EarScanFragment();

        // Registered with the discovery lists so that only those activities and packages reach the
        // observer.
        MelodyAppSwitchManager.INSTANCE.registerAppSwitchObserver(
                context.getApplicationContext(),
                appSwitchObserver,
                discoveryActivities,
                discoveryPackages
        );

        // Hands a DeferredAction built with this manager and the value 15 to the main thread
        // executor instead of running it inside the constructor.
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(
                new androidx.appcompat.widget.DeferredAction(this, 15)
        );
    }

    /**
     * Stores the value in the inherited counter that isDiscoveryShowing reads. Any positive value
     * also clears lastShowTime, so the next show is not throttled.
     */
    @Override
    public void setCounter(int count) {
        counter.set(count);
        Logger2.i("DiscoveryActionManager", "setDiscoveryCount count:" + count);
        if (count > 0) {
            lastShowTime = 0L;
        }
    }

    /**
     * Returns true only when binding is wanted, the my-device statement is not yet accepted, and
     * the stored request count is still below 1. In that case it marks the request, raises the
     * count and opens the statement route. Example: with a stored count of 0 it navigates, stores
     * 1 and returns true; every later call then returns false, so the page opens at most once per
     * preferences store. A true result tells the caller that the statement page has taken over.
     */
    public final boolean checkRequestMyDeviceStatement(boolean shouldBindAccount) {

        if (shouldBindAccount &&
                !BindAccountManager.getInstance().isMyDeviceStatementAccepted() &&
                !((BleSupportChecker.getPreferences().getInt("request_my_device_statement_count", 0) >= 1))
        ) {
                Logger2.i("DiscoveryActionManager", "checkRequestMyDeviceStatement router MY_DEVICE_STATEMENT_RQ");
                BindAccountManager.getInstance().requestMyDeviceStatement(true);
                // The count is read again here instead of reusing the value from the condition; a
                // stored 0 becomes 1.
                int requestCount = BleSupportChecker.getPreferences().getInt("request_my_device_statement_count", 0);
                int count = requestCount + 1;
                BleSupportChecker.getPreferences().edit().putInt("request_my_device_statement_count", count).apply();
                MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/home/my_device_statement_rq");
                route.setFlags(1);
                route.navigate(AppContext.context);
                return true;
        }
        return false;
    }

    /**
     * Returns false in the HeyMelody build until the privacy statement is accepted. Otherwise it
     * looks up the product id in the whitelist and reports whether that product's function info
     * supports fast discovery. A product that is not listed, or has no function info, gives false.
     */
    public final boolean isFastDiscoveryEnabled(String productId) {
        if (AppConfig2.isHeyMelody(AppContext.context) && !BleSupportChecker.isPrivacyStatementAccepted()) {
            return false;
        }
        WhiteListRepository repo = WhiteListRepository.getInstance();
        ProductInfo productInfo = repo.matchInList(repo.getWhiteList(), productId, null);
        if (productInfo != null) {
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            if (functionInfo != null) {
                return FeatureSupportUtils.isSupported(functionInfo.getFastDiscovery());
            }
            return false;
        }
        return false;
    }

    /**
     * Handles a case open or close event. It runs, in order: the showing check, the whitelist
     * check, the rejection check, the open-case check, the statement-request check, the diagnosis
     * check, and the statement or pop-up step.
     */
    public final void onBoxCoverStateChange(BoxCoverActionDTO boxCoverActionDTO) {
        Logger2.d("DiscoveryActionManager", "onBoxCoverStateChange " + boxCoverActionDTO, null);
        // A null event, or a discovery screen already up, ends the handling before any other
        // check.
        if (boxCoverActionDTO == null || isDiscoveryShowing()) {
            return;
        }
        if (isFastDiscoveryEnabled(boxCoverActionDTO.getProductId())) {
            // A rejected event is only logged. A closed case falls through the empty branch and
            // does nothing, so only an open case reaches the binding logic.
            if (AppConfig2.shouldRejectDiscovery(AppContext.context)) {
                Logger2.w("DiscoveryActionManager", "onBoxCoverStateChange rejected " + boxCoverActionDTO.getProductId());
            } else if (!boxCoverActionDTO.isBoxOpen()) {
            } else {
                boolean shouldBind = DiscoveryActionManager.shouldBindAccountByKey(boxCoverActionDTO.getMacAddress(), boxCoverActionDTO.isSupportBindAccount(), boxCoverActionDTO.getAccountKey(), boxCoverActionDTO.getProductId(), boxCoverActionDTO.getDeviceName(), true);

                Logger2.i("DiscoveryActionManager", BundleFactory.buildMessage("onBoxCoverStateChange shouldBindAccount ", shouldBind, ", isAcKeyEmpty = ").append(TextUtils.isEmpty(boxCoverActionDTO.getAccountKey())).append(", isMyDeviceStatementAccepted = ").append(BindAccountManager.getInstance().isMyDeviceStatementAccepted()).append(", isMyDeviceStatementRqing = ").append(BindAccountManager.getInstance().isMyDeviceStatementRequesting()).append("").toString());
                // While a statement request is pending, the event is dropped so that no second
                // prompt or pop-up is stacked on top of it.
                if (BindAccountManager.getInstance().isMyDeviceStatementRequesting()) {
                    return;
                }
                // When the stored diagnosis-detect flag is set on an Oplus device, the event ends
                // here without any pop-up.
                boolean detecting = BleSupportChecker.getPreferences().getBoolean("diagnosis_ui_detect_state", false);
                LogHelper.logBoolean("isDiagnosisUiDetecting, detecting = ", detecting, "MelodyPreferences");
                boolean can_system_notification = detecting && AppConfig2.isOplusDevice(AppContext.context);
                if (can_system_notification) {
                    Logger2.e("DiscoveryActionManager", "onBoxCoverStateChange isDiagnosisUiDetecting, return!");
                    return;
                } else if (checkRequestMyDeviceStatement(shouldBind)) {
                    Logger2.i("DiscoveryActionManager", "onBoxCoverStateChange router MY_DEVICE_STATEMENT_RQ");

                    BindAccountManager.getInstance().executeAfterStatement(new TaskRunnable(this, boxCoverActionDTO, 8));
                } else {
                    // The bindAccount flag passed on is true only when binding is wanted and the
                    // statement is already accepted. The RSSI is always 0 on this path.
                    boolean shouldAutoSwitch = shouldBind && BindAccountManager.getInstance().isMyDeviceStatementAccepted();
                    showDiscoveryActivity(boxCoverActionDTO.getMacAddress(), "onBoxCoverStateChange", 0, boxCoverActionDTO.getProductId(), boxCoverActionDTO.getProductColor(), shouldAutoSwitch);
                }
            }
        } else {
            Logger2.w("DiscoveryActionManager", "onBoxCoverStateChange disabled " + boxCoverActionDTO.getProductId());
        }
    }

    /**
     * Handles an earphone connection event. retryCount counts earlier attempts made while a
     * discovery screen was already showing.
     */
    public final void onEarphoneConnected(EarphoneInfo info, int retryCount) {

        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getAddress())) {
            return;
        }
        // While a screen is showing, the call is posted again after 300 ms with the count raised
        // by one. Example: 0 retries as 1, 1 retries as 2, and at 2 it stops, so there are at most
        // three attempts in total.
        if (isDiscoveryShowing()) {
            LogHelper.logDebugInt("onEarphoneConnected discovery activity is showing, retryCount=", retryCount, "DiscoveryActionManager");

            if (retryCount < 2) {
                ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new DiscoveryRetryTask(this, info, retryCount), 300L);
                return;
            }
            return;
        }
        // A link that is not connected, a rejected discovery or a product without fast discovery
        // stops the sync for that address and shows nothing.
        if (!info.isConnected() || AppConfig2.shouldRejectDiscovery(this.contextRef.get()) || !isFastDiscoveryEnabled(info.getProductId())) {
            Logger2.i("DiscoveryActionManager", StringUtils.builder("onEarphoneConnected IGNORED ").append(Logger2.mask(info.getAddress())).toString());
            EarphoneRepository.getInstance().stopSync(info.getAddress());
        } else if (SeizeConnectManager.InstanceHolder.INSTANCE.isSeizeConnectBySelf(info.getAddress())) {
            Logger2.i("DiscoveryActionManager", StringUtils.builder("onEarphoneConnected isSeizeConnectBySelf  ").append(Logger2.mask(info.getAddress())).toString());
            EarphoneRepository.getInstance().stopSync(info.getAddress());
        } else if (SeizeConnectManager.InstanceHolder.INSTANCE.isSeizeConnectByMyDevice(info.getAddress())) {
            Logger2.i("DiscoveryActionManager", StringUtils.builder("onEarphoneConnected isSeizeConnectByMyDevice  ").append(Logger2.mask(info.getAddress())).toString());
            EarphoneRepository.getInstance().stopSync(info.getAddress());

            String address = info.getAddress();
            boolean capsuleShown = false;
            if (!TextUtils.isEmpty(address)) {
                // The timeout task's done flag records that the capsule was already handled. An
                // address with no task counts as not handled.
                SeizeConnectManager.SeizeTimeoutTask seizeTimeoutTask = SeizeConnectManager.InstanceHolder.INSTANCE.timeoutTasks.get(address);
                if (seizeTimeoutTask != null) {
                    capsuleShown = seizeTimeoutTask.done;
                }
            }
            if (!capsuleShown) {
                // The capsule is shown only on an Oplus device with capsules enabled, a non-empty
                // account key filter, a non-empty ssoid, and a filter that matches the current
                // account. Each failed check only logs a warning.
                if (!TextUtils.isEmpty(info.getAddress()) && AppConfig2.isOplusDevice(AppContext.context) && !CapsuleConfig.getInstance().isDisabled()) {
                    String accountKeyFilter = BindAccountManager.getInstance().getAccountKeyFilter(info.getAddress());
                    if (TextUtils.isEmpty(accountKeyFilter)) {
                        Logger2.warn("DiscoveryActionManager", "checkShowConnectedCapsule accountKeyFilter is empty");
                    } else {
                        String ssoid = AccountRepository.getInstance().getSsoid();
                        if (TextUtils.isEmpty(ssoid)) {
                            Logger2.warn("DiscoveryActionManager", "checkShowConnectedCapsule ssoid is empty");
                        } else if (!BindAccountManager.getInstance().isMatchCurrentAccountByFilter(info.getAddress(), accountKeyFilter, ssoid)) {
                            Logger2.warn("DiscoveryActionManager", "checkShowConnectedCapsule isMatchCurrentAccountByFilter is false");
                        } else {
                            // Each resource URI is granted to my-device only if it is non-empty.
                            // An empty URI is still passed into the capsule info.
                            String boxImageUri = DeviceResourceCache.getBoxImageUri(info.getAddress(), info.getProductId(), info.getProductColor());
                            if (!TextUtils.isEmpty(boxImageUri)) {
                                DeviceResourceCache.grantUriPermissionToMyDevice(boxImageUri);
                            }
                            String capsuleVideoUri = DeviceResourceCache.getCapsuleVideoUri(info.getAddress(), info.getProductId(), info.getProductColor());
                            if (!TextUtils.isEmpty(capsuleVideoUri)) {
                                DeviceResourceCache.grantUriPermissionToMyDevice(capsuleVideoUri);
                            }
                            CapsuleInfo2 capsuleInfo = new CapsuleInfo2(info.getAddress(), CapsuleKind.CONNECTED, boxImageUri, capsuleVideoUri, info.getDeviceName(), AppContext.context.getString(R.string.melody_ui_connected));
                            Logger2.i("DiscoveryActionManager", "checkShowConnectedCapsule showCapsule Connected!");
                            TriangleMyDeviceRepository.getInstance().syncShowCapsule(capsuleInfo);
                        }
                    }
                }
                // The task is marked done whether or not the capsule was shown above, so later
                // events for this address skip the capsule step.
                String address2 = info.getAddress();
                if (!TextUtils.isEmpty(address2)) {
                    SeizeConnectManager.SeizeTimeoutTask seizeTimeoutTask2 = SeizeConnectManager.InstanceHolder.INSTANCE.timeoutTasks.get(address2);
                    if (seizeTimeoutTask2 != null) {
                        seizeTimeoutTask2.done = true;
                    }
                }
            } else {
                Logger2.i("DiscoveryActionManager", "onEarphoneConnected hasShowCapsule!");
            }
        } else {
            // An ordinary connection follows the same statement-or-pop-up flow as the case path.
            // The binding support and account filter come from BindAccountManager, not from the
            // event itself.
            boolean hasAccountKey = BindAccountManager.getInstance().isEarphoneSupportBindAccount(info.getAddress());
            String accountKeyFilter2 = BindAccountManager.getInstance().getAccountKeyFilter(info.getAddress());
            boolean shouldBind = DiscoveryActionManager.shouldBindAccountByFilter(info.getAddress(), hasAccountKey, accountKeyFilter2, info.getProductId(), info.getDeviceName(), true);
            Logger2.i("DiscoveryActionManager", BundleFactory.buildMessage("onEarphoneConnected shouldBindAccount = ", shouldBind, ", isMyDeviceStatementAccepted = ").toString() + BindAccountManager.getInstance().isMyDeviceStatementAccepted() + ", isMyDeviceStatementRqing()" + BindAccountManager.getInstance().isMyDeviceStatementRequesting());
            if (BindAccountManager.getInstance().isMyDeviceStatementRequesting()) {
                return;
            }
            if (checkRequestMyDeviceStatement(shouldBind)) {
                Logger2.i("DiscoveryActionManager", "onEarphoneConnected router MY_DEVICE_STATEMENT_RQ");

                // After the statement page opens, a CallbackTask built with this manager, the
                // info, the retry count and the value 1 is queued to run once the statement is
                // done.
                BindAccountManager.getInstance().executeAfterStatement(new CallbackTask(this, info, retryCount, 1));
            } else {
                boolean shouldAutoSwitch = shouldBind && BindAccountManager.getInstance().isMyDeviceStatementAccepted();
                showDiscoveryActivity(info.getAddress(), "onEarphoneConnected", 0, info.getProductId(), info.getProductColor(), shouldAutoSwitch);
            }
        }
    }

    /**
     * Navigates to a discovery route unless one of these holds: the HeyMelody scan fragment is
     * showing, the context is gone, fast discovery is off for the product, the 5 second limit
     * applies, or a discovery screen is already up. macAddress, productId, productColor, from and
     * rssi are passed as string route parameters.
     */
    public final void showDiscoveryActivity(String macAddress, String from, int rssi, String productId, int productColor, boolean bindAccount) {
        if (this.isHeyScanFragmentShowing && AppConfig2.isHeyMelody(AppContext.context)) {
            Logger2.i("DiscoveryActionManager", "showDiscoveryActivity mIsHeyScanFragmentShowing is true");
            return;
        }

        final long uptimeMillis = SystemClock.uptimeMillis();
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null) {
            Context context = weakReference.get();
            // Example of the time limit: with lastShowTime at 10000 and uptime at 14000, 15000 <
            // 14000 is false and the call is dropped; at uptime 15001 it passes.
            if (context != null && isFastDiscoveryEnabled(productId) && (this.lastShowTime == 0 || this.lastShowTime + 5000 < uptimeMillis) && !isDiscoveryShowing()) {
                Logger2.warn("DiscoveryActionManager", StringUtils.builder("showDiscoveryActivity ").append(Logger2.mask(macAddress)).append(" from ").append(from).append(" pid=").append(productId).append(" color=").append(productColor).toString());
                // The time is recorded before navigation, so any further trigger in the next 5
                // seconds is dropped.
                this.lastShowTime = uptimeMillis;
                // The HeyMelody build on a debug platform with SDK 30 or lower uses the
                // hey_discovery_jump route, which carries no bindAccount parameter.
                if (AppConfig2.isHeyMelody(AppContext.context) && PlatformCompat.isDebug() && Build.VERSION.SDK_INT <= 30) {

                    MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/hey_discovery_jump");
                    route.params = null;
                    route.withParam("device_mac_info", macAddress);
                    route.withParam("product_id", productId);
                    route.withParam("product_color", Integer.toString(productColor));
                    route.withParam("route_from", from);
                    route.withParam("route_value", Integer.toString(rssi));
                    route.setFlags(1);
                    route.doNavigate(context, null, -1);
                } else {
                    // Scan results go to /discovery_jump and every other source goes to
                    // /discovery. Both routes pass bindAccount as route_value2 and the RSSI as
                    // route_value.
                    if (TextUtils.equals(from, "onNewDeviceDiscovery")) {

                        MelodyUiManager.RouteBuilder route2 = MelodyUiManager.getInstance().resolveRoute("/discovery_jump");
                        route2.params = null;
                        route2.withParam("device_mac_info", macAddress);
                        route2.withParam("product_id", productId);
                        route2.withParam("product_color", Integer.toString(productColor));
                        route2.withParam("route_from", from);
                        route2.withParam("route_value", Integer.toString(rssi));
                        route2.withParam("route_value2", Boolean.toString(bindAccount));
                        route2.setFlags(1);
                        route2.doNavigate(context, null, -1);
                    } else {

                        MelodyUiManager.RouteBuilder route3 = MelodyUiManager.getInstance().resolveRoute("/discovery");
                        route3.params = null;
                        route3.withParam("device_mac_info", macAddress);
                        route3.withParam("product_id", productId);
                        route3.withParam("product_color", Integer.toString(productColor));
                        route3.withParam("route_from", from);
                        route3.withParam("route_value", Integer.toString(rssi));
                        route3.withParam("route_value2", Boolean.toString(bindAccount));
                        route3.setFlags(1);
                        route3.doNavigate(context, null, -1);

                    }
                }
            }

        }
    }

    /**
     * Serves messages 20001 to 20003, which match what RemoteDiscoveryActionManager sends, and
     * answers each one with a null reply. Any other code returns false so that other handlers can
     * take it.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 20001:
                // The scan device arrives as JSON under "arg1" and is parsed back into a
                // ScanDevice.
                onNewDeviceDiscovery(JsonUtils.fromJson(message.getData().getString("arg1"), ScanDevice.class));
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
            case 20002:
                // count is taken from the message's arg1 field, while the counter is taken from
                // the bundle's "arg1" entry; these are two separate values.
                this.count = message.arg1;
                setCounter(message.getData().getInt("arg1"));
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
            case 20003:
                this.isHeyScanFragmentShowing = message.getData().getBoolean("arg1");
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
            default:
                return false;
        }
    }

    /**
     * Decides in order. First, if an enter record exists and either there is no exit or the enter
     * is newer, it returns true. Second, if the exit is newer, both name the same activity, and
     * more than 50 ms have passed since the exit, it returns false. Example: enter at 1000, exit
     * at 1200, now 1300 gives 1250 < 1300, so the result is false; at 1230 the check falls through
     * to the counter check instead.
     */
    @Override // com.oplus.melody.component.coveraction.DiscoveryActionManager
    public boolean isDiscoveryShowing() {
        MelodyAppEnterInfo melodyAppEnterInfo = this.enterInfo;
        if (melodyAppEnterInfo != null) {
            MelodyAppExitInfo melodyAppExitInfo = this.exitInfo;
            if (melodyAppExitInfo == null || melodyAppEnterInfo.getSwitchMillis() > melodyAppExitInfo.getSwitchMillis()) {
                Logger2.i("DiscoveryActionManager", "isDiscoveryShowing true from oplus");
                return true;
            } else if (TextUtils.equals(melodyAppEnterInfo.getTargetName(), melodyAppExitInfo.getTargetName()) && melodyAppExitInfo.getSwitchMillis() + 50 < SystemClock.uptimeMillis()) {
                Logger2.i("DiscoveryActionManager", "isDiscoveryShowing false from oplus");
                return false;
            }
        }
        // This check applies only while the counter is positive. With count 3 the prefix is "3_";
        // a key "3_a" matches, but "31_a" does not, because of the underscore.
        if (counter.get() > 0) {
            int count = this.count;
            if (count <= 0) {
                Logger2.i("DiscoveryActionManager", "isDiscoveryShowing true from count");
                return true;
            }

            // Any registered messenger observer whose key starts with "<count>_" means discovery is still shown
            String prefix = count + "_";
            Map<String, ?> observers = MessengerServerHelper.observers;
            boolean isDiscoveryShowing;
            // The observer map is locked while its keys are walked, so it cannot change during the
            // loop.
            synchronized (observers) {
                String matchedKey = null;
                for (String key : observers.keySet()) {
                    if (key.startsWith(prefix)) {
                        matchedKey = key;
                        break;
                    }
                }
                isDiscoveryShowing = !TextUtils.isEmpty(matchedKey);
            }
            if (isDiscoveryShowing) {
                Logger2.i("DiscoveryActionManager", "isDiscoveryShowing true from count");
                return true;
            }
        }
        Logger2.i("DiscoveryActionManager", "isDiscoveryShowing false from count");
        return false;
    }

    @Override // com.oplus.melody.component.coveraction.DiscoveryActionManager
    public void onNewDeviceDiscovery(ScanDevice scanDevice) {
        if (scanDevice != null && !isDiscoveryShowing()) {

            if (AppConfig2.shouldRejectDiscovery(AppContext.context)) {
                Logger2.i("DiscoveryActionManager", StringUtils.builder("onNewDeviceDiscovery rejected ").append(Logger2.mask(scanDevice.getAddress())).toString());
                return;
            }
            boolean shouldBind = DiscoveryActionManager.shouldBindAccountByFilter(scanDevice.getAddress(), scanDevice.isEarphoneSupportBindAccount(), scanDevice.getAccountKeyFilter(), ToastUtils.formatProductId(scanDevice.getProductId()), scanDevice.getName(), false);
            Logger2.i("DiscoveryActionManager", BundleFactory.buildMessage("onNewDeviceDiscovery shouldBindAccount = ", shouldBind, ", isMyDeviceStatementAccepted = ").toString() + BindAccountManager.getInstance().isMyDeviceStatementAccepted() + ", isMyDeviceStatementRqing = " + BindAccountManager.getInstance().isMyDeviceStatementRequesting());
            if (BindAccountManager.getInstance().isMyDeviceStatementRequesting()) {
                return;
            }
            // Unlike the case and connection paths, opening the statement page here queues no
            // follow-up show.
            if (checkRequestMyDeviceStatement(shouldBind)) {
                Logger2.i("DiscoveryActionManager", "onNewDeviceDiscovery router MY_DEVICE_STATEMENT_RQ");
            } else {
                boolean shouldAutoSwitch = shouldBind && BindAccountManager.getInstance().isMyDeviceStatementAccepted();
                showDiscoveryActivity(scanDevice.getAddress(), "onNewDeviceDiscovery", scanDevice.getRssi(), ToastUtils.formatProductId(scanDevice.getProductId()), scanDevice.getColor(), shouldAutoSwitch);
            }
        } else {
            Logger2.d("DiscoveryActionManager", "onNewDeviceDiscovery showing " + scanDevice, null);
        }
    }

    @Override // com.oplus.melody.component.coveraction.DiscoveryActionManager
    public void setIsHeyScanFragmentShowing(boolean isHeyScanFragmentShowing) {
        this.isHeyScanFragmentShowing = isHeyScanFragmentShowing;
    }
}
