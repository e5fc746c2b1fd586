/*
 * Turns a Bluetooth receive payload into a model for a MediatorLiveData. When the payload's data
 * is a DeviceInfo, type 0 sets a WearDetectDTO built from it and any other type sets a DeviceCard;
 * any other data leaves the live data unchanged.
 */
package app.belnolor;

import android.os.Parcelable;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.devicecard.zb.DeviceCard;

import bluetooth.bridge.BluetoothReceiveDto;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.WearDetectDTO;

public final class DeviceInfoObserver implements Observer {
    public final MediatorLiveData liveData;
    public final int type;

    /**
     * position is stored as type and picks which model onChanged builds.
     */
    public DeviceInfoObserver(MediatorLiveData deviceWearLiveData, int position) {
        this.type = position;
        this.liveData = deviceWearLiveData;
    }

    @Override
    public final void onChanged(Object  mData) {
        // setValue requires the main thread, which is where LiveData delivers observer callbacks.
        switch (type) {
            case 0:
                MutableLiveData mutableLiveData = this.liveData;
                Parcelable parcelable = ((BluetoothReceiveDto) mData).getData();
                if (parcelable instanceof DeviceInfo) {
                    DeviceInfo deviceInfo = (DeviceInfo) parcelable;
                    mutableLiveData.setValue(
                            new WearDetectDTO(deviceInfo)
                    );
                    return;
                }
                return;

            default:
                mutableLiveData = this.liveData;
                parcelable = ((BluetoothReceiveDto) mData).getData();
                if (parcelable instanceof DeviceInfo) {
                    mutableLiveData.setValue(new DeviceCard(
                            (DeviceInfo) parcelable
                    ));
                    return;
                }
                return;
        }
    }

}
