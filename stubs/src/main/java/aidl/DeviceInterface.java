package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the system "my devices" app's service
 * ("com.heytap.mydevices.ProviderMonitor"), which is not here: one call that takes a code and a
 * bundle and answers a bundle. {@link Stub} is the usual binder plumbing, so a service in a test can
 * serve it and the app reaches it through {@code bindService}.
 */
public interface DeviceInterface extends IInterface {
    Bundle call(int code, Bundle params) throws RemoteException;

    /** Binder side of the interface, and {@link #asInterface} for the caller's side. */
    abstract class Stub extends Binder implements DeviceInterface {
        private static final String DESCRIPTOR = "aidl.DeviceInterface";
        private static final int TRANSACTION_CALL = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceInterface) {
                return (DeviceInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_CALL) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle result = call(data.readInt(), data.readBundle(getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        private static final class Proxy implements DeviceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle call(int code, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeBundle(params);
                    remote.transact(TRANSACTION_CALL, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(Proxy.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
