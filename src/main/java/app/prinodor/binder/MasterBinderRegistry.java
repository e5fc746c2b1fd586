/*
 * Holds the process-wide connection to a master binder and a cache of service providers keyed by
 * component name. connectMaster obtains the master binder from a content provider, first from a
 * query cursor's extras and then from a provider call, and registers MasterDeathRecipient so the
 * cached binder is cleared when the remote side dies. getService reconnects when needed, falls
 * back to the platform's own system service when no master can be reached, and otherwise reuses or
 * creates a provider for the name. releaseService hands the release to the first matching
 * provider.
 */
package app.prinodor.binder;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.utils.LogUtils;
import app.util.version.VersionUtils;
import cursor.ProviderCursor;
import service.ServiceBinding;
import service.ServiceClient;
import service.ServiceProvider;
import app.common2.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MasterBinderRegistry {
    public static Application application;
    public static IBinder masterBinder;
    /**
     * A copy-on-write list, so getService and releaseService can iterate while another thread adds
     * a provider without a ConcurrentModificationException.
     */
    public static List<ServiceProvider> providers = new CopyOnWriteArrayList();

    // Fetches the master binder, first from the provider's query cursor, then from a provider call.
    public static boolean connectMaster(Context context) {
        IBinder binder;
        // The cursor is closed by try-with-resources; any exception from the query or the close is
        // caught below and treated as no binder.
        try (Cursor query = context.getContentResolver().query(Uri.parse(new StringBuilder().append("content://").append(VersionUtils.isValbeRenVersionSupported() ? "com.oplus.appplatform.master.provider" : null).toString()), null, null, null)) {
            if (query == null) {
                LogUtils.debug("Engine", "Get query cursor null.");
                binder = null;
            } else {
                int cursorType = ProviderCursor.TYPE;
                Bundle extra = query.getExtras();
                if (extra != null) {
                    // The binder is expected in the cursor's extras bundle under the key
                    // "IBinder".
                    binder = extra.getBinder("IBinder");
                } else {
                    LogUtils.debug("ProviderCursor", "Get cursor bundle null.");
                    binder = null;
                }
            }
        } catch (Exception e) {
            // Any failure here only logs and falls through to the provider-call attempt.
            LogUtils.debug("Engine", StringUtils.newBuilder("Close cursor failed : ").append(e.toString()).toString());
            binder = null;
        }
        // Second attempt, made only when the cursor gave no binder: a direct provider call whose
        // result bundle carries the binder under a different key.
        if (binder == null) {
            Bundle callResult;
            try {
                callResult = context.getContentResolver().call(VersionUtils.isValbeRenVersionSupported() ? "com.oplus.appplatform.master.provider" : null, "sendBinder", null, null);
            } catch (Exception e) {
                LogUtils.debug("Engine", StringUtils.newBuilder("Provider call failed : ").append(e.toString()).toString());
                callResult = null;
            }
            if (callResult != null) {
                binder = callResult.getBinder(VersionUtils.isValbeRenVersionSupported() ? "com.oplus.prinodor.ext_binder" : null);
            } else {
                LogUtils.debug("Engine", "Get Master IBinder from provider call is null");
            }
        }
        if (binder != null) {
            try {
                // Registers the shared death recipient so masterBinder is reset to null when the
                // remote process dies; a failure to link is logged, and the binder is still kept.
                binder.linkToDeath(MasterDeathRecipient.INSTANCE, 0);
            } catch (RemoteException tr) {
                LogUtils.debug("Slave", "GetMaster linkToDeath Error : " + tr);
            }
            masterBinder = binder;
        } else {
            // Clearing the field on failure makes the next caller try to connect again instead of
            // using a stale binder.
            masterBinder = null;
            LogUtils.debug("Slave", "Get Binder is null, reset sMaster = null.");
        }
        return masterBinder != null;
    }

    public static Object getService(Context context, String componentName) {
        IBinder master = masterBinder;
        // Reconnects when there is no master or it no longer answers a ping; if that also fails,
        // the platform system service for the name is returned instead.
        if ((master == null || !master.pingBinder()) && !connectMaster(context)) {
            LogUtils.debug("Slave", "Error : Slave cannot connect master.");
            return context.getSystemService(componentName);
        }
        // Returns the first cached provider that matches the name, so one name is served by the
        // same provider across calls.
        Iterator<ServiceProvider> it = providers.iterator();
        while (it.hasNext()) {
            ServiceProvider provider = it.next();
            if (provider.matches(componentName)) {
                return provider.provide(context);
            }
        }
        ServiceClient<IBinder> client;
        // No provider matched: a new ServiceBinding is created for the name and cached for later
        // calls before it provides the service.
        synchronized (MasterBinderRegistry.class) {
            client = new ServiceBinding(componentName);
            providers.add(client);
        }
        return client.provide(context);
    }

    public static void releaseService(Context context, String componentName) {
        // Only the first matching provider is released, and the provider stays in the list; an
        // unknown name does nothing.
        Iterator<ServiceProvider> it = providers.iterator();
        while (it.hasNext()) {
            ServiceProvider provider = it.next();
            if (provider.matches(componentName)) {
                provider.release(context);
                return;
            }
        }
    }
}
