/*
 * Binder endpoint for the pod device interface. onTransact checks the caller's interface token,
 * then sends each call code to a branch that reads that code's arguments from data and writes a
 * status plus any result to reply. Call 1 looks a channel up in the owning service's device
 * database, and call 6 packs earphone battery levels into one int. The remaining codes reply with
 * a fixed value or only a status. Codes it does not know go to Binder's default handling.
 */
package pods.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.config2.ProductInfo;
import app.utils.Logger2;

import com.brilanex.onepluspods.service.MultiDeviceCoreService;
import com.oplus.melody.model.db.MelodyEquipmentDao;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import kotlin.jvm.internal.Intrinsics;

import melody.whitelist.WhiteListRepository;

public abstract class OnePlusPodDeviceStub extends Binder implements IInterface {
    public OnePlusPodDeviceStub() {
        // Registers this object as the local implementation of the descriptor. Same-process
        // callers that query this descriptor then get the object itself instead of a proxy.
        attachInterface(this, "com.brilanex.onepluspods.service.aidl.IOnePlusPodDevice");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        // For user call codes, checks the interface token the proxy wrote first. A parcel written
        // for another interface is rejected before any argument is read.
        if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.brilanex.onepluspods.service.aidl.IOnePlusPodDevice");
        }
        // Answers the standard descriptor query with the interface name.
        if (i == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.brilanex.onepluspods.service.aidl.IOnePlusPodDevice");
            return true;
        } else {
            // Call 4 writes this string back as its result.
            String str = "";
            switch (i) {
                case 1:
                    String channel = data.readString();
                    // Call 1 needs this stub to be a MultiDeviceCoreService.BinderStub, because
                    // the device DAO is reached through its service; any other subclass fails this
                    // cast.
                    MultiDeviceCoreService.BinderStub binderStub = (MultiDeviceCoreService.BinderStub) this;
                    // A null or empty channel skips the lookup and replies 0.
                    boolean isEmpty = channel == null || channel.length() == 0;
                    boolean result = false;
                    if (!isEmpty) {
                        MelodyEquipmentDao deviceDao = binderStub.service.mDeviceDao;
                        if (deviceDao == null) {
                            // Throws Kotlin's uninitialized-property exception when the DAO was
                            // never assigned. The throw null after it is not reached.
                            Intrinsics.throwUninitializedPropertyAccessException("mDeviceDao");
                            throw null;
                        }
                        result = deviceDao.getEquipmentByMac(channel) != null;
                    }
                    reply.writeNoException();
                    // The boolean goes over the wire as an int: 1 when a stored equipment row
                    // matches the address, otherwise 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 2:
                    // The two ints and the string must be read in the order the proxy wrote them.
                    int channel2 = data.readInt();
                    int keyName = data.readInt();
                    String keyName2 = data.readString();
                    Logger2.info("MultiDeviceCoreService", "setKeyFunction");
                    reply.writeNoException();
                    return true;
                case 3:
                    String channel3 = data.readString();
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                case 4:
                    String channel4 = data.readString();
                    reply.writeNoException();
                    String jsonArray = str;
                    reply.writeString(jsonArray);
                    return true;
                case 5:
                    // queryLocalInterface returns an object only when the binder lives in this
                    // process. A remote callback yields null here.
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        IInterface queryLocalInterface = binder.queryLocalInterface("com.brilanex.onepluspods.service.aidl.IOnePlusUpdate");
                        if ((queryLocalInterface != null) && (queryLocalInterface instanceof IOnePlusUpdate)) {
                            IOnePlusUpdate update = (IOnePlusUpdate) queryLocalInterface;
                        }
                    }
                    Logger2.info("MultiDeviceCoreService", "setIOpsUpdate");
                    reply.writeNoException();
                    return true;
                case 6:
                    int batteryInfo;
                    String channel5 = data.readString();
                    // Battery levels come from the shared earphone repository, keyed by the
                    // channel string.
                    EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(channel5);
                    if (earphone == null) {
                        Logger2.error("MultiDeviceCoreService", "earphone data is null");
                        // -1 tells the caller that no earphone record exists for the channel.
                        batteryInfo = -1;
                    } else {
                        ProductInfo byProductIdAndName = WhiteListRepository.getInstance().getByModelAndName(earphone.getProductId(), earphone.getName());


                        // packed as box * 1000000 + right * 1000 + left
                        if (byProductIdAndName == null || !byProductIdAndName.getSupportSpp()) {

                            // Products missing from the whitelist, or listed without SPP support,
                            // use the headset battery getters. For example, left 80, right 75 and
                            // box 60 give 80 + 75000 + 60000000 = 60075080.
                            int leftBattery = earphone.getHeadsetLeftBattery() +
                                    (earphone.getHeadsetRightBattery() * 1000);
                            batteryInfo = 1000000 * earphone.getHeadsetBoxBattery() + leftBattery;
                        } else {

                            // SPP-capable products use the SPP-reported levels, packed the same
                            // way so the caller decodes both branches alike.
                            batteryInfo = 1000000 * earphone.getBoxBattery() + (earphone.getLeftBattery() +
                                    (earphone.getRightBattery() * 1000));
                        }
                    }
                    reply.writeNoException();
                    reply.writeInt(batteryInfo);
                    return true;
                case 7:
                    // Both ints are read to consume the arguments; the reply is always 1.
                    int channel6 = data.readInt();
                    int operationCode = data.readInt();
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                case 8:
                    reply.writeNoException();
                    // Call 8 takes no arguments and replies with an empty string.
                    reply.writeString("");
                    return true;
                default:
                    // Binder's default handling covers system codes and returns false for unknown
                    // ones.
                    return super.onTransact(i, data, reply, flags);
            }

        }
    }
}
