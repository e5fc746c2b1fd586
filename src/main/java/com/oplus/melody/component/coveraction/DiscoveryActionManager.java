/*
 * Creates one process-wide discovery action manager on first use, and offers static checks that
 * decide whether a device address is bound to the current account or to an invalid account, and
 * whether account binding should be offered. The main process gets a DiscoveryManager and any
 * other process gets a RemoteDiscoveryActionManager, so callers only see this abstract type. Every
 * account check guards in the same order: an empty address, an empty key or filter, or an empty
 * ssoid returns false before BindAccountManager is asked. The shouldBind methods build on the
 * current-account checks, and the counter changes route through the overridable setCounter.
 */
package com.oplus.melody.component.coveraction;

import app.common2.StringUtils;
import app.common2.BundleFactory;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.account.AccountRepository;
import app.dorvelin.BindAccountManager;
import app.discovery.DiscoveryManager;
import app.discovery.RemoteDiscoveryActionManager;
import app.dispatch2.AnimationInterpolators;
import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import ble.rssi.ScanDevice;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DiscoveryActionManager extends LifecycleObserverBase {
    private static final String TAG = "DiscoveryActionManager";
    /**
     * Volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see a reference to an instance that is not fully built.
     */
    public static volatile DiscoveryActionManager sInstance;
    public final AtomicInteger counter = new AtomicInteger(0);

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the first test from each creating an instance.
     */
    public static DiscoveryActionManager getInstance() {
        if (sInstance == null) {
            synchronized (DiscoveryActionManager.class) {
                if (sInstance == null) {
                    Context context = AppContext.context;
                    // The subclass is chosen once, from the process of AppContext.context at the
                    // first call, and stays fixed for the life of the process.
                    sInstance = ProcessUtils.isMainProcess(context) ? new DiscoveryManager(context) : new RemoteDiscoveryActionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true only when the address, the filter and the current ssoid are all non-empty and
     * BindAccountManager reports a match; the filter variants log their guards at warning level
     * while the key variants use debug.
     */
    public static boolean hasBindToCurrentAccountByFilter(String address, String accountKeyFilter) {
        if (TextUtils.isEmpty(address)) {
            Logger2.warning(TAG, "hasBindToCurrentAccountByFilter adr is empty");
            return false;
        } else if (TextUtils.isEmpty(accountKeyFilter)) {
            Logger2.warning(TAG, "hasBindToCurrentAccountByFilter accountKeyFilter is empty");
            return false;
        } else {
            // The ssoid is read again on every call, so the result follows the account that is
            // signed in at call time rather than when the address was seen.
            String ssoid = AccountRepository.getInstance().getSsoid();
            if (TextUtils.isEmpty(ssoid)) {
                Logger2.warning(TAG, "hasBindToCurrentAccountByFilter ssoid is empty");
                return false;
            }
            return BindAccountManager.getInstance().isMatchCurrentAccountByFilter(address, accountKeyFilter, ssoid);
        }
    }

    public static boolean hasBindToCurrentAccountByKey(String address, String accountKey) {
        if (TextUtils.isEmpty(address)) {
            Logger2.debug(TAG, "hasBindToCurrentAccountByKey adr is empty");
            return false;
        } else if (TextUtils.isEmpty(accountKey)) {
            Logger2.debug(TAG, "hasBindToCurrentAccountByKey accountKey is empty");
            return false;
        } else {
            String ssoid = AccountRepository.getInstance().getSsoid();
            if (TextUtils.isEmpty(ssoid)) {
                Logger2.debug(TAG, "hasBindToCurrentAccountByKey ssoid is empty");
                return false;
            }
            return BindAccountManager.getInstance().isMatchCurrentAccountBykey(address, accountKey, ssoid);
        }
    }

    public static boolean hasBindToInvalidAccountByFilter(String address, String accountKeyFilter) {
        if (TextUtils.isEmpty(address)) {
            Logger2.warning(TAG, "hasBindToInvalidAccountByFilter adr is empty");
            return false;
        } else if (TextUtils.isEmpty(accountKeyFilter)) {
            Logger2.warning(TAG, "hasBindToInvalidAccountByFilter accountKeyFilter is empty");
            return false;
        } else {
            String ssoid = AccountRepository.getInstance().getSsoid();
            if (TextUtils.isEmpty(ssoid)) {
                Logger2.warning(TAG, "hasBindToInvalidAccountByFilter ssoid is empty");
                return false;
            }
            // Unlike the current-account checks, both invalid-account checks log their result
            // together with the address before returning it.
            boolean isMatchInvalidAccountByFilter = BindAccountManager.getInstance().isMatchInvalidAccountByFilter(address, accountKeyFilter, ssoid);
            Logger2.warning(TAG, StringUtils.appendAddress(address, BundleFactory.newBuilderBool("hasBindToInvalidAccountByFilter result = ", isMatchInvalidAccountByFilter, ", adr = ")));
            return isMatchInvalidAccountByFilter;
        }
    }

    public static boolean hasBindToInvalidAccountByKey(String address, String accountKey) {
        if (TextUtils.isEmpty(address)) {
            Logger2.debug(TAG, "hasBindToInvalidAccountByKey adr is empty");
            return false;
        } else if (TextUtils.isEmpty(accountKey)) {
            Logger2.debug(TAG, "hasBindToInvalidAccountByKey accountKey is empty");
            return false;
        } else {
            String ssoid = AccountRepository.getInstance().getSsoid();
            if (TextUtils.isEmpty(ssoid)) {
                Logger2.debug(TAG, "hasBindToInvalidAccountByKey ssoid is empty");
                return false;
            }
            boolean isMatchInvalidAccountBykey = BindAccountManager.getInstance().isMatchInvalidAccountBykey(address, accountKey, ssoid);
            Logger2.warning(TAG, StringUtils.appendAddress(address, BundleFactory.newBuilderBool("hasBindToInvalidAccountByKey result = ", isMatchInvalidAccountBykey, ", adr = ")));
            return isMatchInvalidAccountBykey;
        }
    }

    /**
     * Tests run in a fixed order: the bound-account count (only when checkMaxCount is true), then
     * device support, then an existing binding. With checkMaxCount true and a count of 3, false is
     * returned before support is checked; with checkMaxCount false the count is never read.
     */
    public static boolean shouldBindAccountByFilter(String address, boolean supportFlag, String accountKeyFilter, String productId, String productName, boolean checkMaxCount) {
        // no further binding once three accounts are counted for this address
        if (checkMaxCount && BleSupportChecker.getBindAccountCount(address) >= 3) {
            Logger2.debug(TAG, "shouldBindAccountByFilter bind account exceed max count!");
            return false;
        } else if (!BindAccountManager.getInstance().isSupportBindAccount(address, supportFlag, productId, productName)) {
            Logger2.debug(TAG, "shouldBindAccountByFilter isSupportBindAccount is false!");
            return false;
        } else if (TextUtils.isEmpty(accountKeyFilter) || !hasBindToCurrentAccountByFilter(address, accountKeyFilter)) {
            // An empty filter reaches here without calling hasBindToCurrentAccountByFilter, so
            // binding is offered whenever the device is supported and under the count limit.
            AnimationInterpolators.logConcat("shouldBindAccountByFilter return true! accountKeyFilter = ", accountKeyFilter, TAG);
            return true;
        } else {
            Logger2.debug(TAG, "shouldBindAccountByFilter hasBindToCurrentAccountByFilter!");
            return false;
        }
    }

    /**
     * Same decision order as shouldBindAccountByFilter, but an existing binding is matched by the
     * exact key, and the true branch returns without logging.
     */
    public static boolean shouldBindAccountByKey(String address, boolean supportFlag, String accountKey, String productId, String productName, boolean checkMaxCount) {
        // no further binding once three accounts are counted for this address
        if (checkMaxCount && BleSupportChecker.getBindAccountCount(address) >= 3) {
            Logger2.debug(TAG, "shouldBindAccountByKey bind account exceed max count!");
            return false;
        } else if (!BindAccountManager.getInstance().isSupportBindAccount(address, supportFlag, productId, productName)) {
            Logger2.debug(TAG, "shouldBindAccountByKey isSupportBindAccount is false!");
            return false;
        } else if (TextUtils.isEmpty(accountKey) || !hasBindToCurrentAccountByKey(address, accountKey)) {
            return true;
        } else {
            Logger2.debug(TAG, "shouldBindAccountByKey hasBindToCurrentAccountByKey!");
            return false;
        }
    }

    /**
     * All three conditions must hold, so on API level 31 and above this is false even when the
     * feature is enabled and supported.
     */
    public static boolean shouldNavToHeyDiscoveryJumpActivity() {
        int sdkInt = Build.VERSION.SDK_INT;
        return AppConfig2.isHeyDiscoveryEnabled(AppContext.context) && AppConfig2.isSupportHeyDiscovery() && sdkInt <= 30;
    }

    /**
     * The atomic step produces the new value, which is then handed to setCounter so a subclass
     * override sees each change; the base setCounter only stores the value the atomic step already
     * wrote.
     */
    public final int decrementAndGet() {
        int decrementAndGet = this.counter.decrementAndGet();
        setCounter(decrementAndGet);
        return decrementAndGet;
    }

    public final int incrementAndGet() {
        int incrementAndGet = this.counter.incrementAndGet();
        setCounter(incrementAndGet);
        return incrementAndGet;
    }

    /**
     * Overridable hook through which both counter helpers report their new value.
     */
    public void setCounter(int value) {
        this.counter.set(value);
    }

    public abstract boolean isDiscoveryShowing();

    public abstract void onNewDeviceDiscovery(ScanDevice scanDevice);

    public abstract void setIsHeyScanFragmentShowing(boolean showing);
}
