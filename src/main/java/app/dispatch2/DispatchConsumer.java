/*
 * A single LiveData Observer whose kind field picks one of three reactions, with owner and param
 * cast to different types for each kind. Kind 0 records a device address from incoming Bluetooth
 * data and republishes three specific event ids as AliveEvent values on a MediatorLiveData. Kind 1
 * ignores the value and tells the owning content provider's resolver that a URI changed. Every
 * other kind recounts ObtaTix entries for the bound device's product and then calls updateDress. A
 * mismatch between kind and the objects supplied shows up as a ClassCastException only when a
 * value arrives.
 */
package app.dispatch2;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import app.config2.FilterConfig;
import app.detail3.DetailDataBinder;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import bluetooth.bridge.BluetoothReceiveDto;

import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import obtatix.ObtaTixViewModel;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

public final class DispatchConsumer implements Observer {
    public final int kind;
    public final Object owner;
    public final Object param;

    /**
     * The argument order is owner, param, kind, which differs from the order of the fields.
     */
    public DispatchConsumer(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.param = obj2;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            // Kind 0: owner is a DeviceAddressHolder, param an MediatorLiveData, and the value a
            // BluetoothReceiveDto.
            case 0: {
                final MediatorLiveData it;
                final DeviceAddressHolder deviceAddressHolder = (DeviceAddressHolder) this.owner;
                it = (MediatorLiveData) this.param;
                onReceiveEvent(deviceAddressHolder, it, (BluetoothReceiveDto) obj);
                return;
            }
            // The value itself is unused; any change only triggers notifyChange on the URI, with
            // no observer passed and flags 0.
            case 1: {
                MelodyAliveWhitelistProvider provider = (MelodyAliveWhitelistProvider) this.owner;
                Uri uri = (Uri) this.param;
                FilterConfig filterConfig = (FilterConfig) obj;
                provider.getContext().getContentResolver().notifyChange(uri, null, 0);
                return;
            }
            default: {
                DetailDataBinder binder = (DetailDataBinder) this.owner;
                EarphoneDTO earphone = (EarphoneDTO) this.param;
                ObtaTixDTO dto = (ObtaTixDTO) obj;
                // A null value or a different product id leaves obtaTixCount untouched and skips
                // updateDress.
                if (dto != null && TextUtils.equals(dto.getProductId(), binder.device.productId)) {
                    // Reset before counting so that repeated updates replace the total instead of
                    // adding to it.
                    binder.obtaTixCount = 0;
                    boolean dressSupported = ObtaTixViewModel.isDressSupported(binder.address);
                    // count only the entries that pass the material type filters
                    for (ObtaTixDTO.ObtaTixData data : dto.getObtaTixData()) {
                        // Skipped entries are nulls, type 1 when dress is unsupported and, only
                        // while AppConfig2 is enabled and basic functions are not accepted, type 0
                        // and type 2 without dress support.
                        if (data == null || data.getMaterialType() == 1 && !dressSupported
                                || AppConfig2.isEnabled(AppContext.context) && !BleSupportChecker.isBasicFunctionsAccepted() && data.getMaterialType() == 0
                                || AppConfig2.isEnabled(AppContext.context) && !BleSupportChecker.isBasicFunctionsAccepted() && data.getMaterialType() == 2 && !dressSupported) {
                            continue;
                        }
                        binder.obtaTixCount++;
                    }
                    Logger2.debug("DetailMainRecyclerViewManager", "ObtaTixSource list size = " + binder.obtaTixCount);
                    binder.updateDress(earphone);
                }
                return;
            }
        }
    }

    /**
     * The address is updated from any DeviceInfo payload, whatever the event id. Because
     * LiveData.setValue is used, this has to run on the main thread, which holds when it is called
     * from onChanged.
     */
    private static void onReceiveEvent(DeviceAddressHolder observer, MediatorLiveData liveData, BluetoothReceiveDto bluetoothReceiveDto) {
        int eventId = bluetoothReceiveDto.getEventId();
        Object data = bluetoothReceiveDto.getData();
        if (data instanceof DeviceInfo) {
            observer.deviceAddress = ((DeviceInfo) data).getDeviceAddress();
        }
        // Only these three ids are forwarded; any other event changes at most the stored address.
        if (eventId == 1048631 || eventId == 1048632 || eventId == 1048649) {
            liveData.setValue(new AliveEvent(eventId));
        }
    }
}
