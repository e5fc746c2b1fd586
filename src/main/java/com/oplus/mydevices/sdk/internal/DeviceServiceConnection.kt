/*
 * Keeps a lazily bound connection to a remote device service. getService starts a bind when none
 * is active, then waits on a latch until onServiceConnected stores the binder. The listener passes
 * the new proxy to every registered callback and queues one init call on a single worker thread.
 * That call chooses between two request shapes based on the remote package's version code. A zero
 * result code schedules a delayed unbind when neither the device list nor the flag needs the
 * connection. State is kept in volatile fields written by the binding callbacks, the worker and
 * the timer thread, and only the bind check in getService runs under the lock.
 */
package com.oplus.mydevices.sdk.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.os.IBinder
import com.oplus.mydevices.sdk.DeviceInfoManager2
import com.oplus.mydevices.sdk.DeviceSdk
import app.logging.LogUtils
import org.xmlpull.v1.XmlPullParser
import aidl.AppCallback
import aidl.DeviceInterface
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal class DeviceServiceConnection {
    /**
     * One listener instance is used for both bind and unbind, since unbindService must receive the
     * same connection object that bindService got.
     */
    private val serviceConnection: ServiceConnection = BoundServiceListener()

    /**
     * Set on connect and cleared on disconnect, and read without locking by getService and the
     * init calls.
     */
    @Volatile
    private var remoteService: DeviceInterface? = null

    /**
     * Holds one of the companion STATE_ values; getService rebinds from STATE_UNBIND or
     * STATE_UNBINDING, and the scheduled unbind acts only in STATE_CONNECTED.
     */
    @Volatile
    internal var connectionState = STATE_UNBIND

    /**
     * Runs the delayed unbind tasks queued by scheduleUnbind on its own thread.
     */
    private val timer = Timer()

    /**
     * bindDeviceProxy replaces it once it has been released, so each new binding has a fresh latch
     * to wait on.
     */
    @Volatile
    private var connectedLatch: CountDownLatch = CountDownLatch(1)

    private val lock = Any()

    /**
     * A single thread runs InitialCompatTask instances one after another, so two connects never
     * make init calls at the same time.
     */
    val executor = Executors.newSingleThreadExecutor()

    private companion object {
        const val STATE_CONNECTED = 1
        const val STATE_UNBIND = 2
        const val STATE_BINDING = 3
        const val STATE_UNBINDING = 4
    }

    /**
     * The bound service; binds first when no binding is up and waits at most 5 seconds for the
     * connection. Null when the service did not connect in time.
     */
    fun getService(): DeviceInterface? {
        synchronized(lock) {
            // A binding already in STATE_BINDING or STATE_CONNECTED is left alone, and the check
            // and the state change happen together under the lock.
            if (connectionState == STATE_UNBIND || connectionState == STATE_UNBINDING) {
                bindDeviceProxy()
            }
        }
        // The wait happens outside the lock so other callers are not held up; after a timeout or
        // interrupt the method returns whatever remoteService holds, which may be null.
        if (connectionState != STATE_CONNECTED) {
            try {
                connectedLatch.await(5, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                LogUtils.instance.info("DeviceServiceConnection", "wait for service interrupted")
            }
        }
        return remoteService
    }

    fun bindDeviceProxy() {
        // The state is set before binding so a getService call arriving in the meantime does not
        // bind again.
        connectionState = STATE_BINDING
        // A latch still at count 1 is kept, so threads already waiting on it are released by the
        // coming connection.
        if (connectedLatch.count == 0L) {
            connectedLatch = CountDownLatch(1)
        }
        val intent = Intent("com.heytap.mydevices.ProviderMonitor")
        intent.`package` = "com.heytap.mydevices"
        try {
            DeviceSdk.context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            // Bind failures are only logged; the caller finds out through getService timing out.
            LogUtils.instance.debug("DeviceServiceConnection", "bindDeviceProxy error:${e.message}")
        }
    }

    inner class BoundServiceListener : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // asInterface wraps the raw binder in a typed proxy.
            val devicesInterface = DeviceInterface.Stub.asInterface(service)
            remoteService = devicesInterface
            LogUtils.instance.debug("DeviceServiceConnection", "onServiceConnected service != null:${devicesInterface != null}")
            // The latch is counted down once per binding; a new bind replaces a released latch so
            // later waits block until the next connection.
            connectedLatch.countDown()
            connectionState = STATE_CONNECTED
            // The callbacks list's own monitor guards every loop over it in this class.
            synchronized(DeviceSdk.callbacks) {
                DeviceSdk.callbacks.forEach {
                    it.setService(devicesInterface)
                }
            }
            try {
                // The init request is a blocking remote call, so it runs on the executor and not
                // on the thread delivering the connection.
                executor.execute(InitialCompatTask())
            } catch (e: Exception) {
                LogUtils.instance.errorWithThrowable(
                    "DeviceServiceConnection",
                    "initial remote call error",
                    e
                )
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtils.instance.debug("DeviceServiceConnection", "onServiceDisconnected")
            // Callbacks are asked to connect again before the stored proxy is cleared.
            connectionState = STATE_UNBIND
            synchronized(DeviceSdk.callbacks) {
                DeviceSdk.callbacks.forEach {
                    it.connect()
                }
            }
            remoteService = null
        }

        private inner class InitialCompatTask : Runnable {
            override fun run() {
                try {
                    val context = DeviceSdk.context
                    // Defaulting to Long.MAX_VALUE means an unknown version, from a missing
                    // context or a failed lookup, takes the newer request path.
                    var appVersion: Long = Long.MAX_VALUE
                    if (context == null) {
                        LogUtils.instance.info("Utils", "current context null!")
                    } else {
                        try {
                            val appInfo =
                                context.packageManager.getPackageInfo("com.heytap.mydevices", 0)
                            appVersion = appInfo.longVersionCode
                        } catch (e: Exception) {
                            LogUtils.instance.errorWithThrowable("Utils", "get app info error", e)
                        }
                    }
                    LogUtils.instance.info("DeviceServiceConnection", "current MyDevices versionCode: $appVersion")
                    // Example: version code 107999 uses the older request below, while 108000 or
                    // the default Long.MAX_VALUE goes through invokeRemoteCall.
                    if (appVersion >= 108000L) {
                        invokeRemoteCall()
                    } else {
                        val bundleInit: Bundle = Bundle().apply {
                            putBinder("callback", CallbackStub())
                            // When no provider is found, the bundle carries a null authority.
                            putString("authority", queryDeviceInfoProvider(DeviceSdk.context)?.authority)
                        }
                        val result = remoteService?.call(0, bundleInit)
                        val resultCode = result?.getInt("result_code")
                        // A null result, from a missing service or reply, is not equal to 0, so no
                        // unbind is scheduled.
                        if (resultCode == 0) {
                            scheduleUnbind()
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.instance.error("DeviceServiceConnection", "callInitialCompat: remote exception")
                }
            }
        }

        private fun invokeRemoteCall() {
            // The request carries the local configuration version and a new callback binder the
            // remote side can call back into.
            val bundle: Bundle = Bundle().let {
                it.putLong(
                    "xml_version",
                    getConfigVersion()
                )
                it.putBinder("callback", CallbackStub())
                return@let it
            }
            try {
                val result = remoteService?.call(
                    196609,
                    bundle
                )
                // Bundle.getInt returns 0 for a missing key, so a reply without result_code counts
                // as code 0.
                val resultCode = result?.getInt("result_code")
                LogUtils.instance.debug("DeviceServiceConnection", "resultCode $resultCode")
                if (resultCode == 0) {
                    scheduleUnbind()
                }
                synchronized(DeviceSdk.callbacks) {
                    DeviceSdk.callbacks.forEach {
                        // A null resultCode, meaning no service or no reply, is reported to the
                        // callbacks as 1.
                        it.onFlagChanged(resultCode ?: 1)
                    }
                }
            } catch (e: Throwable) {
                LogUtils.instance.error(
                    "DeviceServiceConnection",
                    "something error when remote call, ${if (e is Exception) e.message else ""}"
                )
            }
        }
    }

    /** Finds the first content provider of this app that handles the device info action. */
    private fun queryDeviceInfoProvider(context: Context?): ProviderInfo? {
        if (context == null) {
            LogUtils.instance.info("Utils", "context is null!")
            return null
        }
        val intent = Intent("oplus.devicecards.action.DEVICE_INFO")
        // Restricting the intent to this app's package limits the results to its own providers.
        intent.`package` = context.packageName
        val list: List<ResolveInfo>? =
            context.packageManager?.queryIntentContentProviders(intent, PackageManager.GET_META_DATA)
        // A null or empty list gives null.
        return if (!list.isNullOrEmpty()) list.first().providerInfo else null
    }

    /** Reads the version attribute of the configuration XML referenced by the provider's meta-data, or 0. */
    private fun getConfigVersion(): Long {
        val metaData = queryDeviceInfoProvider(DeviceSdk.context)?.metaData
        // Becomes -1 when there is no provider or no meta-data, and that skips the parsing below.
        val resId = metaData?.getInt("oplus.devicecards.provider", 0) ?: -1
        var version = 0L
        if (DeviceSdk.context != null && resId != -1) {
            val parser: XmlResourceParser? = DeviceSdk.context?.resources?.getXml(resId)
            if (parser != null) {
                // The loop stops at the first END_TAG, or earlier at the first configuration start
                // tag; for example, a version="3" attribute there returns 3.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType != XmlPullParser.START_TAG || parser.name != "configuration") {
                        continue
                    }
                    version = parser.getAttributeValue(null, "version").toLong()
                    LogUtils.instance.debug("ConfigurationManager", "version : $version")
                    break
                }
            } else {
                LogUtils.instance.info("ConfigurationManager", "parser is null")
            }
        }
        return version
    }

    private fun isConnectionNeeded(): Boolean {
        // With no devices the connection is never needed; otherwise a positive DeviceSdk.flag
        // keeps it.
        if (DeviceInfoManager2.getDevices().isEmpty()) {
            return false
        }
        return DeviceSdk.flag > 0
    }

    internal fun scheduleUnbind() {
        // If the connection is still needed, nothing is scheduled.
        if (!isConnectionNeeded()) {
            LogUtils.instance.info("DeviceServiceConnection", "start unbind task.")
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The check runs again after 10 seconds, so new devices, a positive flag or a
                    // state other than STATE_CONNECTED by then prevent the unbind.
                    if (!isConnectionNeeded() && connectionState == STATE_CONNECTED) {
                        unbind()
                    }
                }
            }, 10000)
        }
    }

    private fun unbind() {
        LogUtils.instance.info("DeviceServiceConnection", "unbind service.")
        // onServiceDisconnected is not called for an unbind the client starts itself, so the state
        // stays STATE_UNBINDING until getService binds again.
        connectionState = STATE_UNBINDING
        try {
            DeviceSdk.context?.unbindService(serviceConnection)
        } catch (e: Exception) {
            LogUtils.instance.error("DeviceServiceConnection", "unbind error")
        }
    }

    /**
     * Binder handed to the remote side; its calls arrive on a binder thread and are passed on to
     * every registered callback.
     */
    class CallbackStub : AppCallback.DeviceAppCallback() {
        override fun onCallback(id: Int, params: Bundle?): Bundle {
            LogUtils.instance.info("DeviceServiceConnection", "callback: $id")
            var result: Bundle = Bundle()
            // Every callback is invoked, but only the last non-null bundle is returned; with no
            // such reply, an empty bundle goes back to the remote side.
            synchronized(DeviceSdk.callbacks) {
                DeviceSdk.callbacks.forEach {
                    it.invoke(id, params ?: Bundle())?.let { reply -> result = reply }
                }
            }
            return result
        }
    }
}
