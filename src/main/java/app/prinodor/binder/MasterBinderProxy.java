/*
 * Wraps a remote IBinder so that every transact is routed through a shared master binder instead
 * of going to the wrapped binder directly. Most other IBinder calls are forwarded to the wrapped
 * binder as they are. transact packs the wrapped binder, the original code and the caller's parcel
 * into a new parcel and sends it to MasterBinderRegistry.masterBinder, connecting first if no
 * master is held. The master connection is static state shared with MasterBinderRegistry and
 * MasterDeathRecipient.
 */
package app.prinodor.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.FileDescriptor;
import java.util.Objects;

import app.common3.ByteUtil;
import app.util.version.VersionUtils;

public class MasterBinderProxy implements IBinder {
    /**
     * The real binder that non-transact calls go to; it is also written into each forwarded parcel
     * so the master can tell which binder the call was meant for.
     */
    public IBinder delegate;

    public MasterBinderProxy(IBinder iBinder) {
        // Rejects a null binder here so that later forwarding never fails on a null delegate.
        Objects.requireNonNull(iBinder);
        this.delegate = iBinder;
    }

    /**
     * Hidden from apps but abstract in the framework's IBinder; forwarded like the rest.
     */
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) throws RemoteException {
        this.delegate.shellCommand(in, out, err, args, shellCallback, resultReceiver);
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
        try {
            this.delegate.dump(fd, args);
        } catch (RemoteException e) {
            // These overrides declare no checked exception, so a RemoteException from the delegate
            // is rethrown unchecked, with the exception's simple class name as the message.
            throw new IllegalStateException(e.getClass().getSimpleName(), e);
        }
    }

    @Override
    public String getInterfaceDescriptor() {
        try {
            return this.delegate.getInterfaceDescriptor();
        } catch (RemoteException e) {
            throw new IllegalStateException(e.getClass().getSimpleName(), e);
        }
    }

    @Override
    public boolean isBinderAlive() {
        return this.delegate.isBinderAlive();
    }

    @Override
    public void linkToDeath(IBinder.DeathRecipient deathRecipient, int i) {
        try {
            this.delegate.linkToDeath(deathRecipient, i);
        } catch (RemoteException e) {
            throw new IllegalStateException(e.getClass().getSimpleName(), e);
        }
    }

    @Override
    public boolean pingBinder() {
        return this.delegate.pingBinder();
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Returning null tells the framework there is no local object, so an AIDL stub's
        // asInterface wraps this proxy and all calls go through transact.
        return null;
    }

    @Override // android.os.IBinder
    public void dumpAsync(FileDescriptor fd, String[] args) {
        try {
            this.delegate.dumpAsync(fd, args);
        } catch (RemoteException e) {
            throw new IllegalStateException(e.getClass().getSimpleName(), e);
        }
    }

    // Wraps the call with the delegate binder and forwards it to the master binder.
    @Override // android.os.IBinder
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Parcel transactParcel = Parcel.obtain();
        try {
            // Forwarded parcel layout, in order: interface token, the delegate binder, the
            // original transaction code, a string array from ByteUtil, then the caller's whole
            // parcel; the master must read the fields in this order.
            transactParcel.writeInterfaceToken(VersionUtils.isValbeRenVersionSupported() ? "com.oplus.prinodor.binder" : null);
            transactParcel.writeStrongBinder(this.delegate);
            transactParcel.writeInt(code);
            transactParcel.writeStringArray(ByteUtil.getDefaultStringArray());
            // Copies the full caller parcel from offset 0, including any interface token the
            // caller wrote, so the master sees the original request unchanged after the header.
            transactParcel.appendFrom(data, 0, data.dataSize());
            // Uses the cached master if there is one, otherwise tries to connect once with the
            // stored application; the master fills the caller's reply parcel directly.
            if (MasterBinderRegistry.masterBinder != null || MasterBinderRegistry.connectMaster(MasterBinderRegistry.application)) {
                MasterBinderRegistry.masterBinder.transact(1, transactParcel, reply, flags);
                return true;
            }
            // Reached only when no master binder can be obtained; the caller gets an unchecked
            // exception rather than a false result.
            throw new IllegalStateException("Can not find master... Try again");
        } finally {
            // The wrapper parcel is recycled on both paths, after a forwarded call and after the
            // exception.
            transactParcel.recycle();
        }
    }

    @Override // android.os.IBinder
    public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
        return this.delegate.unlinkToDeath(recipient, flags);
    }
}
