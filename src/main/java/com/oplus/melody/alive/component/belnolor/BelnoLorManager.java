/*
 * Keeps the Bluetooth stack told about each connected earphone's left and right wear status and
 * whether wear checking is switched on. Device updates reach onWearStatusChanged through the
 * observer chain built in init. Changes to the alive preferences re-enter it through
 * preferenceListener with the change forced. Each accepted update is remembered in wearDtoMap
 * under its MAC address, written to a preference as a status string, and sent as a broadcast by
 * notifyBluetoothEarStatus. init must run first, since it sets context and wearDtoMap.
 */
package com.oplus.melody.alive.component.belnolor;

import app.dorvelin.BindAccountManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.model.repository.earphone.WearDetectDTO;

import app.businesscenter.ComponentInitializer;

import bluetooth.bridge.DeviceManagerProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import livedata.LiveDataForwarder;

import observer.MelodyObserverRouter;

import app.headset.PackageUtils;

import app.utils.Logger2;
import app.utils.PreferencesUtils;

public class BelnoLorManager extends ComponentInitializer {
    public Context context;
    /**
     * Last accepted DTO per MAC address, null until init. It is written only by
     * onWearStatusChanged after its early returns pass, and it is read back as the previous state
     * when deciding whether to notify.
     */
    public Map<String, WearDetectDTO> wearDtoMap;
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String str) {
                    // Read through the outer instance, so a preference change arriving before init
                    // sees null and is ignored.
                    Map<String, WearDetectDTO> map = BelnoLorManager.this.wearDtoMap;
                    if (map != null) {
                        map.forEach(new BiConsumer<String, WearDetectDTO>() {
                            @Override // java.util.function.BiConsumer
                            public void accept(String str2, WearDetectDTO wearDetectDTO) {
                                // The changed preference key is matched against the hashed form of
                                // each remembered address. A match replays that DTO with
                                // wearStatusChanged true, which bypasses the duplicate check and
                                // reads the per-address flag again.
                                if (str.equals(PreferencesUtils.getHashedKey(wearDetectDTO.getAddress()))) {
                                    BelnoLorManager.this.onWearStatusChanged(wearDetectDTO, true);
                                }
                            }
                        });
                    }
                }
            };

    /**
     * Sends the status only to the Bluetooth package, guarded by the permission PackageUtils
     * returns, so receivers without that permission get nothing. The extras carry the raw address,
     * both statuses and the switch state, while the log masks the address.
     */
    public static void notifyBluetoothEarStatus(
            Context context,
            String macAddress,
            int leftStatus,
            int rightStatus,
            boolean enable) {
        Intent intent = new Intent("heytap.headsets.intent.action.headset.status");
        intent.setPackage("com.android.bluetooth");
        // setFlags replaces any flags the Intent already had rather than adding to them.
        intent.setFlags(32);
        intent.putExtra("address", macAddress);
        intent.putExtra("LEFT_HEADSET_STATUS", leftStatus);
        intent.putExtra("RIGHT_HEADSET_STATUS", rightStatus);
        intent.putExtra("WEAR_CHECK_STATUS", enable);
        Logger2.info(
                "BelnoLorManager",  "notifyBluetoothEarStatus, addr="
                                + Logger2.maskAddress(macAddress)
                                + ", leftStatus="
                                + leftStatus
                                + ", rightStatus="
                                + rightStatus
                                + ", isSwitchOpen="
                                + enable
                                + ", key="
                                + PreferencesUtils.getHashedKey(macAddress));
        context.sendBroadcast(intent, PackageUtils.getComponentSafePermission(context));
    }



    /**
     * Records and broadcasts an update if it is new or forced. Updates with no address, from a
     * disconnected earphone, or for an address in force-unactive state return before the map is
     * touched, so the next update for that address is compared with the last accepted one.
     */
    public final void onWearStatusChanged(WearDetectDTO wearDetectDTO, boolean wearStatusChanged) {
        if (wearDetectDTO.getAddress() == null) {
            return;
        }

        boolean isEarphoneConnected = wearDetectDTO.isConnected();
        if (!isEarphoneConnected) {
            return;
        }

        String macAddress = wearDetectDTO.getAddress();
        if (BindAccountManager.getInstance().isInForceUnActiveState(macAddress)) {
            Logger2.debug("BelnoLorManager", "onWearStatusChanged: isInForceUnActiveState! do not send broadcast to BT, adr = " + Logger2.maskAddress(macAddress));
            return;
        }

        // Checking is reported open only when the DTO enables it and the per-address flag is also
        // set. Either one being false sends false.
        boolean isSwitchOpen = wearDetectDTO.isBelnoLorEnabled() && PreferencesUtils.readFlagForAddress(macAddress);
        boolean currentWearStatusStored = false;
        WearDetectDTO wearDetectDTO2 = wearDtoMap.get(macAddress);
        // Neither belnoLorEnabled nor the stored flag is compared here. Because of that, a
        // flag-only change passes through only when wearStatusChanged is true.
        if (wearDetectDTO2 != null
                && !wearStatusChanged
                && wearDetectDTO2.getAddress().equals(macAddress)
                && wearDetectDTO2.getLeftStatus() == wearDetectDTO.getLeftStatus()
                && wearDetectDTO2.getRightStatus() == wearDetectDTO.getRightStatus()
                && wearDetectDTO2.isBelnoLorEnabled() == wearDetectDTO.isBelnoLorEnabled()) {
            currentWearStatusStored = true;
        }
        if (currentWearStatusStored) {
            Logger2.verbose("BelnoLorManager", "detect dto not changed, no need to notify");
            return;
        }

        // The map is updated before the broadcast, so a later identical update that is not forced
        // is dropped.
        wearDtoMap.put(macAddress, wearDetectDTO);
        int leftStatus = wearDetectDTO.getLeftStatus();
        int rightStatus = wearDetectDTO.getRightStatus();
        String switchState = isSwitchOpen ? "1" : "0";

        // Example: left 1, right 0 and the switch open give "1&0&1".
        String codec =  leftStatus + "&" + rightStatus + "&" + switchState;

        // Stored under the masked address, not the hashed key that the listener and the log use.
        PreferencesUtils.putPreference(context, "KEY_WEAR_CHECK_" +  Logger2.maskAddress(macAddress), codec);

        Logger2.debug("BelnoLorManager", "onWearStatusChanged: leftStatus=" + wearDetectDTO.getLeftStatus() + " rightStatus=" + wearDetectDTO.getRightStatus() + " isSwitchOpened=" + isSwitchOpen + " key=" + PreferencesUtils.getHashedKey(macAddress));
        notifyBluetoothEarStatus(context, macAddress, wearDetectDTO.getLeftStatus(), wearDetectDTO.getRightStatus(), isSwitchOpen);
    }

    @Override
    public void init(Context application) {
        Logger2.verbose("BelnoLorManager", "init: " +  getClass().getSimpleName());
        context =  application;

        // A fresh map on each init, so calling init again forgets earlier states and the next
        // update for every address is broadcast.
        wearDtoMap =  new HashMap<>();

        MediatorLiveData liveData =  new MediatorLiveData();
        liveData.addSource(DeviceManagerProvider.getInstance().getReceiveLiveData(), new app.belnolor.DeviceInfoObserver(liveData, 0));
        // distinctUntilChanged drops a value equal to the one before it, so repeated identical
        // device info never reaches MelodyObserverRouter.
        Transformations.distinctUntilChanged(liveData).observeForever(new MelodyObserverRouter(this, 1));

        // Registered after wearDtoMap exists. The listener holds this manager, and nothing here
        // unregisters it.
        MelodyAlivePreferencesHelper.getSharedPreferences(context).registerOnSharedPreferenceChangeListener(this.preferenceListener);
    }
}
