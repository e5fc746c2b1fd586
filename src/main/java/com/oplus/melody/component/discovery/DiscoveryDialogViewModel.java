/*
 * Merges two inputs into one MediatorLiveData of list items: the earphone list from the repository
 * and the address the popup was opened for, both wired in the constructor. onDeviceListChanged
 * keeps a copy of the last earphone report. getEarphoneDto searches that copy, and connectDevice
 * uses it to decide whether to bond before connecting. One ViewStateHolder per address is cached,
 * so every caller for an address shares one earbud stream. Static checks map a launch config value
 * to the bind, rebind and lock modes, and routeFrom decides SPP mode.
 */
package com.oplus.melody.component.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.model.banner.DeviceResourceConfig;
import app.task.MelodyCallbackDispatcher;
import app.utils.Logger2;
import app.utils2.ZipConfigUtils;
import download.DownloadRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * View model of the discovery popup: turns the earphones that discovery reports into the list
 * items, and keeps which address the popup was opened for.
 */
public class DiscoveryDialogViewModel extends ViewModel {
    private static final String TAG = "DiscoveryDialogViewModel";
    /** How the popup binds the earbud to the account: opened to bind it, or to bind it again. */
    public static final int ACCOUNT_BIND_NEEDED = 1;
    public static final int ACCOUNT_BIND_TYPE = 2;
    /** Display names already resolved, by MAC address. */
    public final Map<String, String> nameCache = new ConcurrentHashMap<>();
    /** The address the popup was opened for; the item with this address is the active one. */
    public final MutableLiveData<String> mSelectedAddress = new MutableLiveData<>();
    /**
     * getProductName searches only this mediator's current value, so it returns null until a list
     * has been published.
     */
    private final MediatorLiveData<List<DiscoveryRecycleItemVO>> mDiscoveries = new MediatorLiveData<>();
    /** The discovered earphones as last reported, in the same order as the list items. */
    private List<EarphoneDTO> mEarphones = new ArrayList<>();
    /** Set until the first earbud holder is created; only that one may start in state 1 (init). */
    public boolean firstCreate = true;
    /** How the popup was opened. */
    public final Options options = new Options();
    /** Where the popup was opened from ("route_from"): a scan, a box cover event or a connection. */
    public String routeFrom;
    /** Set when the popup was opened to bind the earbud to the account ("route_value2"). */
    public boolean bindAccount;
    /** Set when the popup was opened to bind an earbud again; no route asks for that yet. */
    public boolean rebindAccount;
    /** The live earbud of each address shown so far. */
    private final Map<String, ViewStateHolder> mHolders = new ConcurrentHashMap<>();

    /**
     * A MediatorLiveData observes its sources only while it has an active observer itself, so no
     * list is built until the popup observes getDiscoveries.
     */
    public DiscoveryDialogViewModel() {
        // The earphones that the repository knows become the list items; the selected address
        // marks the active one.
        mDiscoveries.addSource(Transformations.map(EarphoneRepository.getInstance().observeEarphoneList(),
                new MelodyCallbackDispatcher(this, 3)), new DiscoveryObserver(this, mDiscoveries, 2));
        mDiscoveries.addSource(mSelectedAddress, new DiscoveryStateObserver(this, mDiscoveries, 1));
    }

    /** The popup's launch options: type 1 opens the first earbud in state 1 (init). */
    public static class Options {
        public int type;
    }

    /** The live earbud of one address, built from the repository's stream by ViewStateHolderObserver. */
    public static class ViewStateHolder {
        public final MediatorLiveData<EarphoneVO> liveData;

        public ViewStateHolder(MediatorLiveData<EarphoneVO> liveData) {
            this.liveData = liveData;
        }
    }

    public MediatorLiveData<List<DiscoveryRecycleItemVO>> getDiscoveries() {
        return mDiscoveries;
    }

    /** Keeps the discovered earphones as last reported; DiscoveryObserver kind 2 makes the list items of them. */
    public static void onDeviceListChanged(DiscoveryDialogViewModel viewModel, List<EarphoneDTO> list) {
        // Copies the caller's list, so its later changes do not reach getEarphoneDto. The field is
        // replaced rather than modified, so a search already running keeps iterating the old list.
        // A null list throws NullPointerException.
        viewModel.mEarphones = new ArrayList<>(list);
    }

    /** The live earbud at {@code address} (its popup states), made on first use. */
    public ViewStateHolder getViewStateHolder(String address) {
        // computeIfAbsent on the ConcurrentHashMap builds at most one holder per address, even
        // across threads, and every later call returns that same holder. A null address throws
        // NullPointerException. The cast throws ClassCastException if the kind-2 CallbackFunction
        // returns anything but a ViewStateHolder.
        return mHolders.computeIfAbsent(address, key -> (ViewStateHolder) new CallbackFunction(this, address, 2).apply(key));
    }

    /** The popup art config of a found earbud; the future completes once it is downloaded. */
    public CompletableFuture<DeviceResourceConfig> loadItemData(String productId, int colorId, String address) {
        // The download future is passed straight on, so a failed download completes the returned
        // future exceptionally.
        return loadCustomAttireConfig(DownloadRepository.getInstance().downloadPopupResource(productId, colorId));
    }

    /** The popup config in the directory that {@code directory} hands on (its config.json), once it is there. */
    public CompletableFuture<DeviceResourceConfig> loadCustomAttireConfig(CompletableFuture<java.io.File> directory) {
        // thenApply parses on the thread that completes the directory future, or on the caller's
        // thread if it is already done. An exception from parseConfig completes the returned
        // future exceptionally.
        return directory.thenApply(file -> ZipConfigUtils.parseConfig(file, DeviceResourceConfig.class));
    }

    /**
     * Connects the earbud at {@code address}; one that discovery reports in pairing mode is bonded
     * first, as in state 3 (ViewStateHolderObserver).
     */
    public void connectDevice(String address) {
        Logger2.debug(TAG, "connectDevice " + Logger2.maskAddress(address));
        EarphoneDTO earphone = getEarphoneDto(address);
        // An unreported address gives null and goes straight to connect. Pairing state 1 first
        // requests a bond. createBond returns before bonding finishes, so connect is issued while
        // the bond may still be in progress.
        if (earphone != null && earphone.getPairingState() == 1) {
            handlePairing(address);
        }
        EarphoneRepository.getInstance().connect(address);
    }

    /** The popup was opened to bind the earbud to the account. */
    public static boolean isAccountBindNeeded(int config) {
        return config == ACCOUNT_BIND_NEEDED;
    }

    /** The popup was opened to bind the earbud again. */
    public static boolean isAccountBindType(int config) {
        return config == ACCOUNT_BIND_TYPE;
    }

    /** The popup is held on its earbud while it binds it: other found earbuds do not replace it. */
    public static boolean isAccountBindLocked(int config) {
        // Any non-zero value locks: 1 (bind) and 2 (rebind) both do, and only 0 does not.
        return config != 0;
    }

    /**
     * The selected address when one of the elements has it, else the first element's address; null
     * for an empty list.
     */
    public <T> String findActiveAddress(List<T> list, String selected, Function<T, String> addressOf) {
        if (list.isEmpty()) {
            return null;
        }
        // The whole list is scanned for the selected address before falling back to the first
        // element. Example: for [A, B], selected B gives B, while selected C or null gives A.
        for (T element : list) {
            if (selected != null && TextUtils.equals(selected, addressOf.apply(element))) {
                return selected;
            }
        }
        return addressOf.apply(list.get(0));
    }

    public boolean isBindEntry() {
        return bindAccount;
    }

    public boolean isRebindEntry() {
        return rebindAccount;
    }

    /**
     * The popup was opened by a scan or a box cover event: the earbud's states then come from its
     * own links (headset, then SPP). Opened for an earbud that has just connected, it shows it
     * connected.
     */
    public boolean isSppMode() {
        // The constants are on the left of equals, so a null routeFrom gives false instead of
        // throwing.
        return "onNewDeviceDiscovery".equals(routeFrom) || "onBoxCoverStateChange".equals(routeFrom);
    }

    /** An SPP battery level as a percentage: below 0 counts as 0, above 100 as 100. */
    public int fixBattery(int level) {
        // Example: -5 gives 0, 42 stays 42, and 130 gives 100.
        return Math.max(0, Math.min(100, level));
    }

    /** The earbud at {@code address} is ready to pair: bonds it unless it is bonded already. */
    public void handlePairing(String address) {
        // getDefaultAdapter is null on a device without Bluetooth, and pairing is then skipped
        // without any notice.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address, and nothing
        // here catches it.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Logger2.debug(TAG, "handlePairing bondState=" + device.getBondState() + " " + Logger2.maskAddress(address));
        // Only BOND_NONE starts a bond; BOND_BONDING and BOND_BONDED are left alone, so a repeated
        // call does not start a second bond.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
    }

    /** The last reported earphone at {@code address}, or null when discovery has not reported it. */
    public EarphoneDTO getEarphoneDto(String address) {
        // Linear search of the last copy; if an address appears twice, the first entry wins.
        for (EarphoneDTO dto : mEarphones) {
            if (TextUtils.equals(address, dto.getMacAddress())) {
                return dto;
            }
        }
        return null;
    }

    /** Tries the earbud at {@code address} again after an error: it is bonded anew unless it still is. */
    public void retry(String address) {
        Logger2.debug(TAG, "retry " + Logger2.maskAddress(address));
        // Only bonds; unlike connectDevice, it does not ask the repository to connect.
        handlePairing(address);
    }

    /** The product name of the listed earbud with {@code productId}, or null when none is listed. */
    public String getProductName(String productId) {
        // The first item with a matching product id decides, so earbuds of one product share one
        // name. TextUtils.equals treats two nulls as equal, so a null id matches an item whose id
        // is null.
        List<DiscoveryRecycleItemVO> items = mDiscoveries.getValue();
        if (items != null) {
            for (DiscoveryRecycleItemVO item : items) {
                if (TextUtils.equals(productId, item.getProductId())) {
                    return item.getProductName();
                }
            }
        }
        return null;
    }

    /**
     * Hands on the future of the dress animation directory once it is on disk (DressResourceChecker
     * flag 2), logging that it is ready.
     */
    public java.util.concurrent.CompletableFuture<java.io.File> notifyDressReady(java.util.concurrent.CompletableFuture<java.io.File> future) {
        Logger2.debug(TAG, "notifyDressReady");
        return future;
    }
}
