/*
 * Runs one of two server-side updates for an address, chosen by mode. Mode 0 rebuilds the
 * EarphoneDTO and posts it to the address's own LiveData, creating that entry on first use. It
 * also posts it to the current-earphone LiveData when this address is the current one. Any other
 * mode consumes a pending flag in pendingUpdateMap. If the flag is set and the DTO can be built,
 * it starts an automatic upgrade through OtaSwitchManager.
 */
package com.oplus.melody.model.repository.earphone;

import android.text.TextUtils;

import app.firmware.OtaSwitchManager;
import androidx.lifecycle.MutableLiveData;
import app.utils.Logger2;

import app.common.ToastUtils;

public final class EarphoneUpdateTask implements Runnable {

    public final EarphoneRepositoryServerImpl server;
    public final String address;
    public final int mode;

    public EarphoneUpdateTask(EarphoneRepositoryServerImpl server, String address, int mode) {
        this.mode = mode;
        this.server = server;
        this.address = address;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                EarphoneRepositoryServerImpl server = this.server;
                String address = this.address;
                EarphoneDTO earphone = server.buildEarphoneDTO(address);
                // A null DTO means nothing is posted at all, neither to the current earphone nor
                // to the per-address data.
                if (earphone != null) {
                    String currentAddress = server.getCurrentAddress();
                    // Three cases: no current address posts null to clear the current earphone; a
                    // matching address posts the new DTO; a different current address leaves it
                    // untouched.
                    if (!TextUtils.isEmpty(currentAddress)) {
                        if (TextUtils.equals(address, currentAddress)) {
                            server.currentEarphone.postValue(earphone);
                        }
                    } else {
                        server.currentEarphone.postValue(null);
                    }
                    // computeIfAbsent creates the per-address holder on the first update, so later
                    // updates and observers of this address share it.
                    MutableLiveData<EarphoneDTO> earphoneDTOControlPresenter =
                            server.earphoneLiveDataMap.computeIfAbsent(address,
                                    key -> new MutableLiveData<>());
                    if (earphoneDTOControlPresenter != null) {
                        if (Logger2.debugEnabled) {
                            Logger2.d("EarphoneRepository", "notifyEarphoneChanged "
                                    + address + " dataCode=" + ToastUtils.identityCode(
                                    earphoneDTOControlPresenter) + " valueCode=" + ToastUtils.identityCode(earphone)
                                    + " value=" + earphone, null);
                        }
                        // postValue hands the value to the main thread, so this runnable may run
                        // on any thread. If several posts land before the main thread runs,
                        // observers get only the last.
                        earphoneDTOControlPresenter.postValue(earphone);
                        return;
                    }
                    return;
                }
                return;
            default:
                EarphoneRepositoryServerImpl server2 = this.server;
                String address2 = this.address;
                Boolean bool = server2.pendingUpdateMap.get(address2);
                if (bool != null && bool.booleanValue()) {
                    EarphoneDTO earphone2 = server2.buildEarphoneDTO(address2);
                    if (earphone2 != null) {
                        // The flag is cleared before the upgrade starts so one pending request
                        // starts it once. When the DTO is null the flag stays true and a later run
                        // can try again.
                        server2.pendingUpdateMap.put(address2, Boolean.FALSE);
                        OtaSwitchManager.getInstance().startAutoUpgrade(address2, earphone2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
