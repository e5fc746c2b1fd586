/*
 * Runs one of three deferred jobs chosen by kind, with target and up to three arguments whose
 * types depend on kind and are cast in run. Kind 0 forwards a broadcast to a ProfileEventHandler,
 * and kind 1 stores an ignored firmware version and then completes a future. Any other kind merges
 * ear restore data into a hearing entity and saves it if it changed.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;

import event.ProfileEventHandler;

import app.utils.Logger2;


import java.util.concurrent.CompletableFuture;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the job in run: 0 and 1 have their own cases, and every other value falls to the
     * default branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * The arguments must match the types run casts for the given kind, or run throws
     * ClassCastException.
     */
    public BackgroundTask(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.target = obj;
        this.arg1 = obj2;
        this.arg2 = obj3;
        this.arg3 = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProfileEventHandler profileEventHandler = (ProfileEventHandler) this.target;
                Context context = (Context) this.arg1;
                Intent intent = (Intent) this.arg2;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.arg3;
                try {
                    // The branch never executes; it keeps the RemoteException catch legal whatever
                    // handleEvent declares.
                    if (false) {
                        // lets the RemoteException handler below compile
                        throw (RemoteException) null;
                    }
                    // Any Exception from handleEvent is caught and logged below, so run returns
                    // normally and the executing thread is unaffected.
                    profileEventHandler.handleEvent(context, intent, bluetoothDevice);
                    return;
                } catch (RemoteException e) {
                    Logger2.warn("BluetoothEventManager", "mBroadcastReceiver onReceive() throws RemoteException:" + e);
                    return;
                } catch (Exception e) {
                    Logger2.warn("BluetoothEventManager", "mBroadcastReceiver onReceive() throws Exception:" + e);
                    return;
                }
            case 1:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                String version = (String) this.arg1;
                String address = (String) this.arg2;
                CompletableFuture completableFuture = (CompletableFuture) this.arg3;
                Logger2.debug("EarphoneRepository", "setFirmwareVersionIgnored " + version + " mac=" + Logger2.maskAddress(address));
                try {
                    // An exception from the DAO completes the future exceptionally instead of
                    // propagating, so the waiting caller sees either the version or the failure.
                    earphoneRepositoryServerImpl.earphoneDao.updateFirmwareVersionIgnored(address, version);
                    completableFuture.complete(version);
                    return;
                } catch (Exception e) {
                    completableFuture.completeExceptionally(e);
                    return;
                }
            default:
                HearingEnhancementConstants hearingEnhancementConstants = (HearingEnhancementConstants) this.target;
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) this.arg1;
                DeviceInfo deviceInfo = (DeviceInfo) this.arg2;
                HearingEnhancementEntity hearingEnhancementEntity2 = (HearingEnhancementEntity) this.arg3;
                // Changes hearingEnhancementEntity in place from the device's ear restore list
                // before the comparison below.
                hearingEnhancementConstants.applyEarRestoreData(hearingEnhancementEntity, deviceInfo.getEarRestoreDataInfoList());
                // updateEntity runs only when the merged entity is not equal to arg3, so an
                // unchanged result causes no write.
                if (!hearingEnhancementEntity.equals(hearingEnhancementEntity2)) {
                    hearingEnhancementConstants.updateEntity(hearingEnhancementEntity);
                    return;
                }
                return;
        }
    }
}
