/*
 * Reads and writes the app's consent and settings state and gates work on it. Values live in two
 * preference files, a privacy file and a settings file, plus one system-wide global setting for
 * the strengthen switch. isPrivacyStatementAccepted and isBasicFunctionsAccepted combine these
 * with the package variant and the export build flag into a yes or no. Work that must wait for
 * consent is queued in pendingActions and rechecked whenever onPrivacyChanged or
 * syncStrengthenSwitch calls runPendingActions. Outside the main process, privacy reads come from
 * privacyCache, the last map onPrivacyChanged received.
 */
package app.utils2;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.component.discovery.DiscoveryActionRunnable;
import com.oplus.melody.model.util.MelodyAndroidPreferencesGetter;
import com.oplus.providers.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.ThreadPools;
import app.prefs.PreferencesRepository;
import app.process.ProcessUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import device.DeviceInfo2;
import format.IntLogFormatter;
import app.utils.LogUtils;
import ixsalin.FeatureFlags;

public final class BleSupportChecker {
    private static final String KEY_APP_ID = "melody_app_sp_id";
    private static final String KEY_AUTO_SWITCH_LINK = "auto_switch_link";
    public static final String KEY_BIND_ACCOUNT_COUNT = "bind_account_count_";
    private static final String KEY_BT_PERMISSION_CHECK_COUNT = "bt_permission_checkcount_from_bg";
    private static final String KEY_FIRST_REQUEST_NOTIFICATION_PERMISSION = "is_first_request_notification_permission";
    private static final String KEY_FIRST_REQUEST_PERMISSION = "is_first_request_permission";
    private static final String KEY_HASH_DATA_SP_NAME = "melody-hash_data-map";
    private static final String KEY_HEARING_ENHANCEMENT_STATEMENT_CHECKED = "hearing_enhancement_statement_checked";
    private static final String KEY_HEY_MELODY_STATEMENT_ACCEPTED = "hey_melody_statement_accepted";
    private static final String KEY_HEY_MELODY_STATEMENT_DISCOVERY_DIALOG_SWITCH = "heymelody_show_discovery_dialog_switch";
    private static final String KEY_STATEMENT_ACCEPTED = "statement_accepted";
    /**
     * Reset to 0 by acceptStatement; isStatementExitLimitReached is true from 1 upward.
     */
    private static final String KEY_STATEMENT_EXIT_TIMES = "statement_exit_times";
    private static final String KEY_STATEMENT_USER_AGREEMENT_VERSION = "user_agreement_statement_version";
    /**
     * Holds the statement version that the stored acceptance belongs to. When it is absent, each
     * reader substitutes a default that differs from the version it expects, so a fresh install
     * counts as outdated or mismatched.
     */
    private static final String KEY_STATEMENT_VERSION = "statement_version";
    /**
     * Names a system global setting, not a preference key: 1 is on, 0 is off, and -1 is what reads
     * return when it was never written.
     */
    private static final String KEY_STRENGTHEN_SERVICE = "key_melody_strengthen_service";
    private static final String KEY_TURN_AUTO_SWITCH_LINK_ON_DIALOG = "should_show_turn_auto_switch_link_on_dialog";
    private static final String KEY_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED = "use_basic_functions_only_accepted";
    private static final String MELODY_MODEL_PRIVACY = "melody-model-privacy";
    private static final String MELODY_MODEL_SETTINGS = "melody-model-settings";
    private static final String LAUNCHER_ENTRY = "com.oplus.melody.ui.component.detail.DetailMainActivity";
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final Observer<Map<String, ?>> privacyObserver = PrivacyObserver.INSTANCE;
    /**
     * Guarded by its own monitor. Entries stay until they remove themselves, and duplicates are
     * kept.
     */
    public static final List<Runnable> pendingActions = new LinkedList();
    /**
     * Replaced as a whole by onPrivacyChanged; volatile so that readers on other threads see the
     * newest snapshot.
     */
    public static volatile Map<String, ?> privacyCache = null;
    public static final LiveData<Map<String, ?>> privacyLiveData = PreferencesRepository.getInstance().observePreferences(MELODY_MODEL_PRIVACY);

    static {
        FeatureFlags.CommonCallback privateCallback = new FeatureFlags.CommonCallback() {
        };
        FeatureFlags.callback = privateCallback;
        // Class load seeds privacyCache from the privacy file and runs any pending actions.
        // pendingActions is declared above this block, so it already exists when runPendingActions
        // reads it.
        onPrivacyChanged(AppContext.context.getSharedPreferences(MELODY_MODEL_PRIVACY, 0).getAll(), "<init>");
        // DiscoveryActionRunnable.INIT_ONCE runs later on the main thread, not during class
        // initialisation.
        Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
        executor.execute(DiscoveryActionRunnable.INIT_ONCE);
    }

    /**
     * Queues an action for runPendingActions, and the same instance added twice runs twice per
     * pass. Actions must call removePendingAction once done, as the wrapper in
     * postWhenBasicFunctionsAccepted and PrivacyAcceptedRunnable do.
     */
    public static void addPendingAction(Runnable action) {
        List<Runnable> list = pendingActions;
        synchronized (list) {
            ((LinkedList) list).add(action);
        }
    }

    /**
     * Records the basic-functions-only choice in the privacy file. isBasicFunctionsOnlyAccepted
     * still returns false while the statement version is mismatched.
     */
    public static void acceptBasicFunctionsOnly() {
        PreferencesRepository.getInstance().getEditor(MELODY_MODEL_PRIVACY).putBoolean(KEY_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED, true).apply();
    }

    /**
     * The hey-melody package keeps its acceptance under its own key. Other packages set the shared
     * flag and reset the exit counter, so isStatementExitLimitReached turns false again.
     */
    public static void acceptStatement() {
        if (AppConfig2.isHeyMelodyPackage(AppContext.context)) {
            PreferencesRepository.getInstance().getEditor(MELODY_MODEL_PRIVACY).putBoolean(KEY_HEY_MELODY_STATEMENT_ACCEPTED, true).apply();
        } else {
            PreferencesRepository.getInstance().getEditor(MELODY_MODEL_PRIVACY).putBoolean(KEY_STATEMENT_ACCEPTED, true).putInt(KEY_STATEMENT_EXIT_TIMES, 0).apply();
        }
    }

    /**
     * The per-device key is the prefix followed by the id; for example, id "A1" reads
     * "bind_account_count_A1". Returns 0 when the key was never set.
     */
    public static int getBindAccountCount(String deviceId) {
        return getSettingsPreferences().getInt(KEY_BIND_ACCOUNT_COUNT + deviceId, 0);
    }

    public static SharedPreferences getHashDataPreferences() {
        return getPreferences(KEY_HASH_DATA_SP_NAME);
    }

    /**
     * Returns a per-install id, creating and storing a random UUID when the stored value is
     * missing or empty. apply updates the in-memory values at once and writes to disk later.
     */
    public static String getMelodyAppSpId() {
        SharedPreferences prefs = getSettingsPreferences();
        String id = prefs.getString(KEY_APP_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            getSettingsPreferences().edit().putString(KEY_APP_ID, id).apply();
        }
        LogUtils.logString("getMelodyAppSpId spId = ", id, "MelodyPreferences");
        return id;
    }

    /** The settings file, which most callers mean. */
    public static SharedPreferences getPreferences() {
        return getSettingsPreferences();
    }

    /**
     * The privacy file is obtained through MelodyAndroidPreferencesGetter; every other name goes
     * through MelodyAlivePreferencesHelper.
     */
    public static SharedPreferences getPreferences(String str) {
        String tag = str;
        return MELODY_MODEL_PRIVACY.equals(tag) ? MelodyAndroidPreferencesGetter.INSTANCE.getSharedPreferences(MELODY_MODEL_PRIVACY) : MelodyAlivePreferencesHelper.getSharedPreferences(tag);
    }

    /**
     * Picks the typed getter from the default's runtime type: Boolean, Integer, Long or String.
     * Any other type, or a null default, logs an error and returns the default without reading.
     * The stored value must have the same type, since the SharedPreferences typed getters throw
     * ClassCastException otherwise.
     */
    public static <T> T getPreferenceValue(SharedPreferences sharedPreferences, String str, T t10) {
        String key = str;
        SharedPreferences preferences = sharedPreferences;
        if (t10 instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, ((Boolean) t10).booleanValue()));
        }
        if (t10 instanceof Integer) {
            return (T) Integer.valueOf(preferences.getInt(key, ((Integer) t10).intValue()));
        }
        if (t10 instanceof Long) {
            return (T) Long.valueOf(preferences.getLong(key, ((Long) t10).longValue()));
        }
        if (t10 instanceof String) {
            return (T) preferences.getString(key, (String) t10);
        }
        Logger2.error("MelodyPreferences", "getPreferenceValue unknown key=" + key);
        return t10;
    }

    /**
     * In the main process this reads the privacy file directly. In other processes it reads
     * privacyCache, and falls back to the process's own copy of the file when the cache is null or
     * lacks the key. A cache hit is returned as stored, without the type dispatch of
     * getPreferenceValue, and callers cast it to the default's type.
     */
    public static <T> T getPrivacyValue(String key, T t10) {
        String key2 = key;
        T t11 = t10;
        Object res = t11;
        if (ProcessUtils.isMainProcess(AppContext.context)) {
            res = getPreferenceValue(getPreferences(MELODY_MODEL_PRIVACY), key2, t11);
        } else {
            Map<String, ?> map = privacyCache;
            if (map == null || !map.containsKey(key2)) {
                res = getPreferenceValue(AppContext.context.getSharedPreferences(MELODY_MODEL_PRIVACY, 0), key2, t11);
                Logger2.warn("MelodyPreferences", "getPrivacyValue can not found from map, try to get, key = " + key2 + ", value = " + res);
            } else {
                res = map.get(key2);
            }
        }
        Logger2.debug("MelodyPreferences", "getPrivacyValue " + key2 + "=" + res);
        return (T) res;
    }

    public static SharedPreferences getSettingsPreferences() {
        return getPreferences(MELODY_MODEL_SETTINGS);
    }

    /**
     * True only when the notification-permission case applies (variant A, a non-export build, API
     * 33 or later) and the global setting is exactly 1; a value of -1 or 0 gives false.
     */
    public static boolean getStrengthenSwitchValue() {
        if (!RegionUtils.isNotificationPermissionRequired()) {
            Logger2.debug("MelodyPreferences", "getStrengthenSwitchValue not domestic melody!");
            return false;
        }
        int switchValue = getStrengthenSwitchSetting();
        IntLogFormatter.logInt("getStrengthenSwitchValue settings switch Value = ", switchValue, "MelodyPreferences");
        return switchValue == 1;
    }

    public static int getStrengthenSwitchSetting() {
        int type = AppSettings.Global.getInt(AppContext.context.getContentResolver(), KEY_STRENGTHEN_SERVICE, -1);
        return type;
    }

    /**
     * Reads a per-device flag stored under "auto_switch_link" followed by the id. It defaults to
     * true, so a device that was never set counts as enabled.
     */
    public static boolean isDorveLinEnabled(String deviceId) {
        SharedPreferences prefs = getSettingsPreferences();
        boolean z10 = prefs.getBoolean("auto_switch_link" + deviceId, true);
        return z10;
    }

    /**
     * An accepted privacy statement always wins. Packages outside variants A, B and C count only
     * when they are the hey-melody package, and then through the basic-only flag. For A, B and C,
     * an export build needs the basic-only flag only on supported devices and returns true on
     * others, while a non-export build follows the strengthen switch. Example: variant B,
     * non-export, statement not accepted gives false, because getStrengthenSwitchValue requires
     * variant A.
     */
    public static boolean isBasicFunctionsAccepted() {
        if (isPrivacyStatementAccepted()) {
            return true;
        }
        if (!AppConfig2.isVariantA(AppContext.context) && !AppConfig2.isVariantB(AppContext.context) && !AppConfig2.isVariantC(AppContext.context)) {
            if (AppConfig2.isHeyMelodyPackage(AppContext.context)) {
                return isBasicFunctionsOnlyAccepted();
            }
            Logger2.error("MelodyPreferences", "isBasicFunctionsAccepted error: unknown package! " + AppContext.context.getPackageName());
            return false;
        }
        if (config.AppConfig2.getInstance().isExport()) {
            if (DeviceInfo2.isSupportedDevice()) {
                return isBasicFunctionsOnlyAccepted();
            }
            return true;
        }
        return getStrengthenSwitchValue();
    }

    /**
     * Needs both the flag and a matching statement version, so an acceptance stored under an older
     * statement version reads as false.
     */
    public static boolean isBasicFunctionsOnlyAccepted() {
        boolean z10 = ((Boolean) getPrivacyValue(KEY_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED, Boolean.FALSE)).booleanValue() && !isStatementVersionMismatched();
        return z10;
    }

    /** Android 12 and later, where Bluetooth needs a runtime permission. */
    public static boolean isNewPlatform() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S;
    }

    /**
     * On a new platform without the permission, the process is still wanted once basic functions
     * are accepted. Only MessengerServerHelper.checkKillMainProcess asks, and only in the
     * com.oplus.melody package (variant A), so this app never reaches it or isLegacySupported.
     */
    public static boolean isNewPlatformSupported() {
        return isBasicFunctionsAccepted();
    }

    /** Before Android 12 the permission is granted at install, so only the acceptance counts. */
    public static boolean isLegacySupported() {
        return isBasicFunctionsAccepted();
    }

    /**
     * Whether the launcher entry is switched on explicitly. Start-up switches it on for a
     * supported device; this touches no privacy value.
     */
    public static boolean isEnabled() {
        Context context = AppContext.context;
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, LAUNCHER_ENTRY))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** Switches the launcher entry on, leaving the process running. */
    public static void enable() {
        Context context = AppContext.context;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LAUNCHER_ENTRY),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * True once the stored count is 1 or more; an unset count reads as 0.
     */
    public static boolean isBtPermissionCheckCountReached() {
        return ((Integer) getPrivacyValue(KEY_BT_PERMISSION_CHECK_COUNT, 0)).intValue() >= 1;
    }

    /**
     * Defaults to true until setFirstRequestNotificationPermission stores a value.
     */
    public static boolean isFirstRequestNotificationPermission() {
        return getSettingsPreferences().getBoolean(KEY_FIRST_REQUEST_NOTIFICATION_PERMISSION, true);
    }

    public static boolean isHearingEnhancementStatementChecked() {
        return getSettingsPreferences().getBoolean(KEY_HEARING_ENHANCEMENT_STATEMENT_CHECKED, false);
    }

    /**
     * Export builds never count as outdated. Otherwise the stored version must equal "v2.2", and
     * an unset version reads as "v1.2", which is outdated.
     */
    public static boolean isStatementVersionOutdated() {
        String version = getPrivacyValue(KEY_STATEMENT_VERSION, "v1.2");
        if (config.AppConfig2.getInstance().isExport()) {
            return false;
        }
        return !"v2.2".equals(version);
    }

    public static boolean isHeyMelodyDiscoveryDialogSwitchOn() {
        return getSettingsPreferences().getBoolean("heymelody_show_discovery_dialog_switch", false);
    }

    /**
     * Splits packages the same way isBasicFunctionsAccepted does. The hey-melody package needs its
     * own flag and a current version. Variants A, B and C need the shared flag and a matching
     * version, except that an export build on an unsupported device counts as accepted outright.
     * Unknown packages log an error and return false.
     */
    public static boolean isPrivacyStatementAccepted() {
        if (!AppConfig2.isVariantA(AppContext.context) && !AppConfig2.isVariantB(AppContext.context) && !AppConfig2.isVariantC(AppContext.context)) {
            if (AppConfig2.isHeyMelodyPackage(AppContext.context)) {
                return getPrivacyValue(KEY_HEY_MELODY_STATEMENT_ACCEPTED, Boolean.FALSE).booleanValue() && !isStatementVersionOutdated();
            }
            Logger2.error("MelodyPreferences", "isPrivacyStatementAccepted error: unknown package! " + AppContext.context.getPackageName());
            return false;
        }
        if (config.AppConfig2.getInstance().isExport()) {
            return !DeviceInfo2.isSupportedDevice() || (getPrivacyValue(KEY_STATEMENT_ACCEPTED, Boolean.FALSE).booleanValue() && !isStatementVersionMismatched());
        }
        return getPrivacyValue(KEY_STATEMENT_ACCEPTED, Boolean.FALSE).booleanValue() && !isStatementVersionMismatched();
    }

    /**
     * Each branch compares the stored version with the one the build expects: hey-melody defers to
     * isStatementVersionOutdated, export expects "v1.1" and non-export expects "v6.3". Example: a
     * non-export install that never stored a version reads "v4.0", which differs, so it stays
     * mismatched until resetPrivacyStatementAndBasicFunctionsOnly writes "v6.3".
     */
    public static boolean isStatementVersionMismatched() {
        if (AppConfig2.isHeyMelodyPackage(AppContext.context)) {
            return isStatementVersionOutdated();
        }
        if (config.AppConfig2.getInstance().isExport()) {
            return !"v1.1".equals((String) getPrivacyValue(KEY_STATEMENT_VERSION, "v1.0"));
        }
        return !"v6.3".equals((String) getPrivacyValue(KEY_STATEMENT_VERSION, "v4.0"));
    }

    /**
     * True once the exit counter is 1 or more.
     */
    public static boolean isStatementExitLimitReached() {
        return ((Integer) getPrivacyValue(KEY_STATEMENT_EXIT_TIMES, 0)).intValue() >= 1;
    }

    /**
     * Replaces the cache with the whole new map, then rechecks every queued action, since any
     * privacy change may have granted consent. Called on class load and from PrivacyObserver.
     */
    public static void onPrivacyChanged(Map<String, ?> map, String str) {
        Logger2.debug("MelodyPreferences", "onPrivacyChanged from=" + str + " value=" + map);
        privacyCache = map;
        runPendingActions();
    }

    /**
     * Runs the action once basic functions are accepted. When the app is incompatible, it only
     * warns and drops the action. When consent is already given, the hey-melody package runs the
     * action now on the calling thread and other packages post it to the main handler. Otherwise a
     * wrapper is queued that rechecks acceptance on each runPendingActions pass, then posts the
     * action and removes itself so that later passes skip it.
     */
    public static void postWhenBasicFunctionsAccepted(Runnable runnable) {
        if (AppConfig2.isColorOsIncompatible()) {
            Logger2.warning("MelodyPreferences", "postOnBasicFunctionsAccepted: Incompatible app for coloros");
        } else if (isBasicFunctionsAccepted()) {
            boolean isHey = AppConfig2.isHeyMelodyPackage(AppContext.context);
            runOrPostAndNotify(runnable, isHey);
        } else {
            BleSupportChecker.addPendingAction(new Runnable() {
                @Override
                public void run() {
                    if (BleSupportChecker.isBasicFunctionsAccepted()) {
                        BleSupportChecker.runOrPostAndNotify(runnable, false);
                        BleSupportChecker.removePendingAction(this);
                    }
                }
            });
        }
    }

    /**
     * Removes the first element equal to the action; an action not in the list leaves the list
     * unchanged.
     */
    public static void removePendingAction(Runnable action) {
        List<Runnable> list = pendingActions;
        synchronized (list) {
            ((LinkedList) list).remove(action);
        }
    }

    /**
     * Brings stored consent in line with the current statement versions. For the hey-melody
     * package nothing changes when the statement is current and either the build is export or the
     * agreement version is "v1.7"; otherwise past acceptance is kept as record flags and both
     * acceptance flags are cleared. For other packages, a variant A non-export install that has
     * the old acceptance flag but a never-written switch gets the switch turned on, and a
     * mismatched version is replaced with the expected one while the acceptance flags are cleared.
     */
    public static void resetPrivacyStatementAndBasicFunctionsOnly() {
        if (AppConfig2.isHeyMelodyPackage(AppContext.context)) {
            if (!isStatementVersionOutdated()) {
                String agreementVersion = getPrivacyValue(KEY_STATEMENT_USER_AGREEMENT_VERSION, "v1.2");
                if (config.AppConfig2.getInstance().isExport() || "v1.7".equals(agreementVersion)) {
                    return;
                }
            }
            Logger2.debug("MelodyPreferences", "resetPrivacyStatementAndBasicFunctionsOnlyValue");
            // The record flags are computed from the current acceptance before this same edit
            // clears it, and are ORed with their previous values, so once true they stay true.
            PreferencesRepository.getInstance().getEditor(MELODY_MODEL_PRIVACY).putBoolean("has_privacy_statement_accepted_record", isPrivacyStatementAccepted() || ((Boolean) getPrivacyValue("has_privacy_statement_accepted_record", Boolean.FALSE)).booleanValue()).putBoolean("has_agreement_statement_accepted_record", isBasicFunctionsOnlyAccepted() || ((Boolean) getPrivacyValue("has_agreement_statement_accepted_record", Boolean.FALSE)).booleanValue()).putBoolean(KEY_HEY_MELODY_STATEMENT_ACCEPTED, false).putBoolean(KEY_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED, false).apply();
            return;
        }
        if (AppConfig2.isVariantA(AppContext.context) && !config.AppConfig2.getInstance().isExport() && getPrivacyValue(KEY_STATEMENT_ACCEPTED, Boolean.FALSE).booleanValue() && getStrengthenSwitchSetting() == -1) {
            Logger2.debug("MelodyPreferences", "resetPrivacyStatementAndBasicFunctionsOnlyValue old privacy statement is accepted! setStrengthenSwitchValue true!");
            setStrengthenSwitch(true);
        }
        if (isStatementVersionMismatched()) {
            // Writes the version that isStatementVersionMismatched expects for this build, so the
            // next check reads as matched and a repeat call clears nothing.
            String ver = config.AppConfig2.getInstance().isExport() ? "v1.1" : "v6.3";
            Logger2.debug("MelodyPreferences", "resetPrivacyStatementAndBasicFunctionsOnlyValue ver=" + ver);
            PreferencesRepository.getInstance().getEditor(MELODY_MODEL_PRIVACY).putString(KEY_STATEMENT_VERSION, ver).putBoolean(KEY_STATEMENT_ACCEPTED, false).putBoolean(KEY_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED, false).apply();
        }
    }

    /**
     * Runs the action now on the calling thread, or posts it to the main handler. It then drains
     * FeatureFlags.pendingObservers under that queue's lock and notifies each with Boolean.TRUE.
     * Observers are polled off the queue, so each is notified once, and observers added later wait
     * for the next call. A posted action may not have run yet when the observers are notified.
     */
    public static void runOrPostAndNotify(Runnable action, boolean runImmediately) {
        if (runImmediately) {
            action.run();
        } else {
            ThreadPools.MainAndSerialExecutors.mainHandler.post(action);
        }
        FeatureFlags ffs = FeatureFlags.INSTANCE;
        synchronized (FeatureFlags.pendingObservers) {
            while (true) {
                java.util.Observer poll = FeatureFlags.pendingObservers.poll();
                if (poll != null) {
                    poll.update(ffs, Boolean.TRUE);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Runs a snapshot of the queue on the calling thread. Actions added during a pass wait for the
     * next pass, and an action that throws stops the ones after it.
     */
    public static void runPendingActions() {
        List<Runnable> list = pendingActions;
        List<Runnable> pending;
        // Copy under the lock and run outside it, so actions may remove themselves.
        synchronized (list) {
            pending = list.isEmpty() ? Collections.emptyList() : new ArrayList<>(list);
        }
        Iterator<Runnable> iter = pending.iterator();
        while (iter.hasNext()) {
            Runnable action = iter.next();
            action.run();
        }
    }

    /**
     * Writes the same per-device key that isDorveLinEnabled reads.
     */
    public static void setDorveLin(String deviceId, boolean enabled) {
        getSettingsPreferences().edit().putBoolean(KEY_AUTO_SWITCH_LINK + deviceId, enabled).apply();
    }

    /**
     * Writes the per-device key that getBindAccountCount reads.
     */
    public static void setBindAccountCount(String deviceId, int count) {
        getSettingsPreferences().edit().putInt(KEY_BIND_ACCOUNT_COUNT + deviceId, count).apply();
    }

    /** The flag that setBooleanByHash keeps for the key; false when none is kept. */
    public static boolean getBooleanByHash(String key) {
        return getSettingsPreferences().getBoolean(String.valueOf(key.hashCode()), false);
    }

    /**
     * Stores the flag under the decimal string of key.hashCode(), so distinct keys with the same
     * hash share one flag; for example, "Aa" and "BB" both map to "2112". A null key throws
     * NullPointerException.
     */
    public static void setBooleanByHash(String key, boolean value) {
        String k = String.valueOf(key.hashCode());
        getSettingsPreferences().edit().putBoolean(k, value).apply();
    }

    /**
     * Writes to the privacy file, which isBtPermissionCheckCountReached reads through
     * getPrivacyValue.
     */
    public static void setBtPermissionCheckCountFromBg(int count) {
        PreferencesRepository.getInstance().getEditor(MELODY_MODEL_PRIVACY).putInt(KEY_BT_PERMISSION_CHECK_COUNT, count).apply();
    }

    public static void setFirstRequestNotificationPermission(boolean flag) {
        getSettingsPreferences().edit().putBoolean(KEY_FIRST_REQUEST_NOTIFICATION_PERMISSION, flag).apply();
    }

    /**
     * Stores false, the value that marks the first permission request as done.
     */
    public static void setFirstRequestPermissionDone() {
        getSettingsPreferences().edit().putBoolean(KEY_FIRST_REQUEST_PERMISSION, false).apply();
    }

    public static void setShouldShowTurnDorveLinOnDialog(String deviceId, boolean show) {
        getSettingsPreferences().edit().putBoolean("should_show_turn_auto_switch_link_on_dialog" + deviceId, show).apply();
    }

    /**
     * Rechecks the actions waiting for basic functions: the switch lives in the system's settings,
     * whose change reaches no privacy observer.
     */
    public static void syncStrengthenSwitch() {
        runPendingActions();
    }

    /**
     * Writes 1 or 0 to the global setting, which getStrengthenSwitchValue compares against 1. This
     * write does not rerun the pending actions; syncStrengthenSwitch does that.
     */
    public static void setStrengthenSwitch(boolean enabled) {
        AppSettings.Global.putInt(AppContext.context.getContentResolver(), KEY_STRENGTHEN_SERVICE, enabled ? 1 : 0);
    }
}
