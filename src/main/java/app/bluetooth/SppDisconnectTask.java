/*
 * Disconnects or stops auto-connect for one device address, chosen by mode. Mode 0 asks
 * HeadsetCoreService to disconnect the device. Any other mode turns auto-connect off through
 * EarphoneRepository, but only when LeAudioRepository reports isRenmeZoOpen for the address;
 * otherwise nothing happens.
 */
package app.bluetooth;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.utils.Logger2;

public final class SppDisconnectTask implements Runnable {
    public final int mode;
    public final String address;

    /**
     * Arguments arrive as (address, mode), the reverse of the field order.
     */
    public SppDisconnectTask(String str, int i) {
        this.mode = i;
        this.address = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String address = this.address;
                HeadsetCoreService.Holder.INSTANCE.disconnectDevice(address);
                return;
            default:
                String address2 = this.address;
                if (LeAudioRepository.getInstance().isRenmeZoOpen(address2)) {
                    Logger2.info("RenmeZoConnectSppManager", "m_spp_le.directDisconnectSpp, addr: " + Logger2.formatAddress(address2));
                    EarphoneRepository.getInstance().setAutoConnect(address2, false);
                    return;
                }
                return;
        }
    }
}
