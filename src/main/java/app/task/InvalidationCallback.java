/*
 * Binder interface that carries a list of invalidated table names between processes. The stub
 * receives transaction 1 and calls onInvalidated. The proxy writes the interface token and the
 * table array, then sends that transaction one-way. asInterface returns the local object when the
 * binder lives in this process and a proxy otherwise.
 */
package app.task;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InvalidationCallback extends IInterface {

    void onInvalidated(String[] tables) throws RemoteException;

    abstract class InvalidationCallbackStub extends Binder implements InvalidationCallback {
        public static final int INTERFACE_CODE;

        static {
            INTERFACE_CODE = 0;
        }

        public InvalidationCallbackStub() {
            // Registering under the descriptor lets asInterface in the same process return this
            // object without a proxy.
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor, so remote callers can check
            // which interface they reached.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
                return true;
            }
            // Code 1 is the proxy's onInvalidated: the token, then the table names.
            if (code == 1) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
                onInvalidated(data.createStringArray());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * A null binder gives null. A binder from this process whose local interface matches is
         * returned as is, so calls stay direct instead of going through a Parcel.
         */
        public static InvalidationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (localInterface != null && localInterface instanceof InvalidationCallback) {
                return (InvalidationCallback) localInterface;
            }
            return new InvalidationCallbackProxy(binder);
        }

        public static class InvalidationCallbackProxy implements InvalidationCallback {
            public IBinder remote;

            public InvalidationCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting for the
                    // receiver and no reply Parcel is needed.
                    if (!this.remote.transact(1, data, null, 1)) {
                        int code = InvalidationCallbackStub.INTERFACE_CODE;
                    }
                } finally {
                    // The request Parcel is recycled even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
