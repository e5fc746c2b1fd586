/*
 * Server side of the same repository: it calls the Bluetooth stack and helpers directly and
 * answers client messages in handleMessage. A mode change sends a mode-switch broadcast when the
 * platform supports it, cancels any earlier pending future, records the requested mode, and
 * returns a new 10-second TimedFuture held in pendingFuture. completePending finishes that future
 * with status 0 and clears the field, so at most one request is outstanding at a time.
 * switchStatus is the LiveData served both to in-process observers and to clients that send code
 * 25007.
 */
package app.renmezo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.executor.MessengerServerHelper;
import app.dispatch2.ObserverDispatcher;
import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import app.common2.StringUtils;

import bluetooth.bridge.DeviceManagerProvider;
import concurrent.TimedFuture;

import com.oplus.melody.btsdk.settinglib.RenmeZoDeviceManager;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import compat.PlatformCompat;

import app.bluetooth3.BluetoothDeviceUtils;


public final class RenmeZoRepositoryServerImpl extends LeAudioRepository {
    /**
     * Holds the latest unanswered mode-change future, or null. A new request cancels the old one,
     * and completePending clears it once it is completed.
     */
    public CompletableFuture<SetCommandResult> pendingFuture;
    public final MutableLiveData<String> switchStatus = new MutableLiveData<>();
    /**
     * Starts at -1 until the first valid mode change. After that it is 1 for a request to open
     * (LEA) and 0 for BR.
     */
    public int mode = -1;

    public RenmeZoRepositoryServerImpl() {
        // Registers ObserverDispatcher kind 2, bound to this instance, on the device manager's
        // receive LiveData through observeOnActive.
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new ObserverDispatcher(this, 2));
    }

    /**
     * Writes the given address and status 0 into the result. With nothing pending, the call does
     * nothing.
     */
    public final void completePending(String str) {
        CompletableFuture<SetCommandResult> completableFuture = this.pendingFuture;
        if (completableFuture != null) {
            SetCommandResult setCommandResult = new SetCommandResult();
            setCommandResult.setAddress(str);
            setCommandResult.setSetCommandStatus(0);
            completableFuture.complete(setCommandResult);
            this.pendingFuture = null;
        }
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public CompletableFuture<SetCommandResult> changeRenmeZoMode(String str, boolean z10) {
        // A null or malformed address returns a plain future that nothing in this method
        // completes, and pendingFuture and mode are left as they were.
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            Logger2.e("m_bt_le.LeAudioRepository", "changeRenmeZoMode: addr is null.");
            return new CompletableFuture<>();
        }
        // Throws NullPointerException if the device manager singleton is null, before any
        // broadcast or state change.
        Objects.requireNonNull(RenmeZoDeviceManager.getInstance());
        // Ask the Bluetooth stack to switch the device between LE Audio and BR/EDR mode
        if (PlatformCompat.isSupported()) {
            // Each failed check only logs. The method still goes on to replace the pending future,
            // so the caller gets a TimedFuture even when no broadcast was sent.
            if (!BluetoothPermissionUtils.hasBluetoothPermission()) {
                Logger2.warn("m_bt_le.RenmeZoDeviceManager", "changeRenmeZoModeBroadcast: no bt permissions!");
            } else if (!BluetoothAdapter.checkBluetoothAddress(str)) {
                Logger2.logWithAddress("m_bt_le.RenmeZoDeviceManager", "changeRenmeZoModeBroadcast, addr is invalid ", str);
            } else {
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(str);
                if (!BluetoothDeviceUtils.isRenmeZoDevice(remoteDevice)) {
                    Logger2.logWithAddress("m_bt_le.RenmeZoDeviceManager", "changeRenmeZoModeBroadcast, device is not lea ", str);
                } else {
                    // The intent is addressed to the com.android.bluetooth package and sent with a
                    // receiver permission, so only receivers holding that permission get it.
                    Intent intent = new Intent("oplus.bluetooth.device.action.CHANGE_LEA_MODE");
                    intent.setPackage("com.android.bluetooth");
                    intent.putExtra("android.bluetooth.device.extra.DEVICE", remoteDevice);
                    intent.putExtra("android.bluetooth.device.csip_mode", z10 ? "LEA" : "BR");
                    Logger2.info("m_bt_le.RenmeZoDeviceManager",
                            "changeRenmeZoModeBroadcast, addr = " + Logger2.maskAddress(str) + ", switchOpen = " + z10);
                    // A throw from sendBroadcast is logged, not rethrown, so the pending future is
                    // still created below.
                    try {
                        AppContext.context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
                    } catch (Throwable e) {
                        Logger2.error("m_bt_le.RenmeZoDeviceManager",
                                StringUtils.builder("changeRenmeZoModeBroadcast, addr = ").append(Logger2.maskAddress(str))
                                .append(", switchOpen = ").append(z10).toString(), e);
                    }
                }
            }
        }
        // Cancelling the earlier future makes a caller still waiting on the previous mode change
        // see a CancellationException instead of a result.
        CompletableFuture<SetCommandResult> completableFuture = this.pendingFuture;
        if (completableFuture != null) {
            completableFuture.cancel(true);
        }
        this.mode = z10 ? 1 : 0;
        // The new future replaces the old one before it is returned, so a later completePending
        // resolves this request and not the cancelled one.
        CompletableFuture<SetCommandResult> completableFuture2 = new TimedFuture<>(10L, TimeUnit.SECONDS);
        this.pendingFuture = completableFuture2;
        return completableFuture2;
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public String getGroupOtherDevice(String str) {
        // Returns null when the helper finds no other group device for this address.
        BluetoothDevice device = BluetoothDeviceUtils.findGroupOtherDevice(str);
        if (device != null) {
            return device.getAddress();
        }
        return null;
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public LiveData<String> getSwitchStatusChanged() {
        // Returns the same LiveData instance every time, so all observers share one stream.
        return this.switchStatus;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Dispatches on the message code: 25005 requests info, 25006 changes mode, and 25007
        // subscribes to switch status. Any other code returns false and is left unhandled here.
        int i10 = message.what;
        boolean z10 = false;
        if (i10 != 25005) {
            if (i10 != 25006) {
                if (i10 != 25007) {
                    return false;
                }
                // Binds the requesting client to switchStatus, matching the client's
                // MessengerLiveData(25007).
                MessengerServerHelper.INSTANCE.startListen(message, (LiveData) this.switchStatus);
                return true;
            }
            // "arg1" and "arg2" are the keys the client's changeRenmeZoMode puts in the Bundle. A
            // missing "arg2" reads as false, which selects BR mode.
            String string = message.getData().getString("arg1");
            if (message.getData().getBoolean("arg2")) {
                z10 = true;
            }
            MessengerServerHelper messengerServerHelper = MessengerServerHelper.INSTANCE;
            CompletableFuture<SetCommandResult> future;
            if (!BluetoothAdapter.checkBluetoothAddress(string)) {
                Logger2.e("m_bt_le.LeAudioRepository", "changeRenmeZoMode: addr is null.");
                // The reply still goes out below, tied to this future, which nothing here
                // completes.
                future = new CompletableFuture<>();
            } else {
                // This branch matches changeRenmeZoMode; both copies must change together.
                Objects.requireNonNull(RenmeZoDeviceManager.getInstance());
                // Ask the Bluetooth stack to switch the device between LE Audio and BR/EDR mode
                if (PlatformCompat.isSupported()) {
                    if (!BluetoothPermissionUtils.hasBluetoothPermission()) {
                        Logger2.warn("m_bt_le.RenmeZoDeviceManager", "changeRenmeZoModeBroadcast: no bt permissions!");
                    } else if (!BluetoothAdapter.checkBluetoothAddress(string)) {
                        Logger2.logWithAddress("m_bt_le.RenmeZoDeviceManager", "changeRenmeZoModeBroadcast, addr is invalid ",
                                string);
                    } else {
                        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter()
                                .getRemoteDevice(string);
                        if (!BluetoothDeviceUtils.isRenmeZoDevice(remoteDevice)) {
                            Logger2.logWithAddress("m_bt_le.RenmeZoDeviceManager",
                                    "changeRenmeZoModeBroadcast, device is not lea ", string);
                        } else {
                            Intent intent = new Intent("oplus.bluetooth.device.action.CHANGE_LEA_MODE");
                            intent.setPackage("com.android.bluetooth");
                            intent.putExtra("android.bluetooth.device.extra.DEVICE", remoteDevice);
                            intent.putExtra("android.bluetooth.device.csip_mode", z10 ? "LEA" : "BR");
                            Logger2.info("m_bt_le.RenmeZoDeviceManager",
                                    "changeRenmeZoModeBroadcast, addr = " + Logger2.maskAddress(string) + ", switchOpen = "
                                    + z10);
                            try {
                                AppContext.context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
                            } catch (Throwable e) {
                                Logger2.error("m_bt_le.RenmeZoDeviceManager",
                                        StringUtils.builder("changeRenmeZoModeBroadcast, addr = ").append(Logger2.maskAddress(string))
                                        .append(", switchOpen = ").append(z10).toString(), e);
                            }
                        }
                    }
                }
                CompletableFuture<SetCommandResult> completableFuture = this.pendingFuture;
                if (completableFuture != null) {
                    completableFuture.cancel(true);
                }
                this.mode = z10 ? 1 : 0;
                CompletableFuture<SetCommandResult> completableFuture2 = new TimedFuture<>(10L, TimeUnit.SECONDS);
                this.pendingFuture = completableFuture2;
                future = completableFuture2;
            }
            // The reply is tied to the chosen future, which the client chain converts through
            // DispatchFunction kind 0 and then into a SetCommandResult.
            messengerServerHelper.replyWithFuture(message, future);
            return true;
        }
        // Broadcasts the info request for "arg1", then sends a reply with a null payload so the
        // client is not left without an answer.
        RenmeZoDeviceManager.getInstance().requestRenmeZoInfoBroadcast(message.getData().getString("arg1"));
        MessengerServerHelper.INSTANCE.reply(message, null);
        return true;
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public boolean isRenmeZoDevice(BluetoothDevice bluetoothDevice) {
        return BluetoothDeviceUtils.isRenmeZoDevice(bluetoothDevice);
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public boolean isRenmeZoOpen(String str) {
        return BluetoothDeviceUtils.isRenmeZoOpen(str);
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public boolean isLeOnlyDevice(String str) {
        return BluetoothDeviceUtils.isLeOnlyDevice(str);
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public void requestRenmeZoInfo(String str) {
        // Sends the same broadcast as message 25005, but called in-process and with no reply.
        RenmeZoDeviceManager.getInstance().requestRenmeZoInfoBroadcast(str);
    }
}
