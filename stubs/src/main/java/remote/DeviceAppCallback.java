package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the "My Devices" SDK's binder callback (the system "my devices" app's SDK, not here),
 * which the SDK hands to the host so that the host can call the app: an id and a bundle in, a
 * bundle out. {@link Stub} is the binder side.
 */
public interface DeviceAppCallback extends IInterface {
    Bundle call(int id, Bundle params) throws RemoteException;

    /** Binder side of the callback. */
    abstract class Stub extends Binder implements DeviceAppCallback {
        private static final String DESCRIPTOR = "remote.DeviceAppCallback";

        public Stub() {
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
            Bundle result = call(data.readInt(), data.readBundle(getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }
    }
}
