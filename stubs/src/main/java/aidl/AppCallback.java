package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder callback through which the system "my devices" app (not here) calls
 * back into this app (MyDeviceInterfaceAgent) and into the tree's copy of its SDK
 * (DeviceServiceConnection): a code and a bundle in, a bundle out. {@link DeviceAppCallback} is
 * the binder side that they implement.
 */
public interface AppCallback extends IInterface {
    Bundle onCallback(int code, Bundle params) throws RemoteException;

    /** Binder side of the callback. */
    abstract class DeviceAppCallback extends Binder implements AppCallback {
        private static final String DESCRIPTOR = "aidl.AppCallback";

        public DeviceAppCallback() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle result = onCallback(data.readInt(), data.readBundle(getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }
    }
}
