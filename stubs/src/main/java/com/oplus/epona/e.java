package com.oplus.epona;

import android.os.RemoteException;

/** Stand-in for com.oplus.epona's remote transfer: forwards a response to the calling process. */
public interface e {
    void b(Response response) throws RemoteException;
}
