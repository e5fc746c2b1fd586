/*
 * Connects, disconnects and reports the state of earphone devices through one shared
 * DeviceConnectionImpl and the DeviceInteractionImpl it holds. enableDevice keeps one device per
 * address in devicesByAddress, reusing it while its type matches the requested product type, and
 * then starts its connection. directConnect keeps a second map, gattDevicesByAddress, for
 * BrClientDevice links, and delays disconnects through a handler message so that a quick reconnect
 * can cancel them. directConnect and disconnectDevice do nothing, and getConnectState returns its
 * fallback, while deviceInteraction is still null; in this class only enableDevice creates it.
 */
package app.device.connection;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.bluetooth2.BrClientDevice;
import app.device3.BaseDeviceEventDispatcher;
import app.device3.DeviceInteractionImpl;
import app.utils.AppContext;
import app.utils.Logger2;
import spp.device.BaseDevice;
import device.DeviceInteraction;
import spp.device.DeviceListener;
import device.connection.DeviceConnection;
import device.connection.DeviceConnectionImpl;
import product.ProductTypeUtils;
import spp.callback.DeviceCallback;
import app.common2.StringUtils;

public class DeviceConnectionManager {
    /**
     * Lazy holder: INSTANCE is built when Holder is first touched, and class initialisation runs
     * that only once.
     */
    public static class Holder {
        public static final DeviceConnectionManager INSTANCE = new DeviceConnectionManager();
    }

    /**
     * Always set to DeviceConnectionImpl.instance; each method casts it back to reach
     * deviceInteraction and the callbacks stored on it.
     */
    public final DeviceConnection connection;

    /**
     * 私有构造函数
     */
    private DeviceConnectionManager() {
        // The shared implementation is created only if none exists yet; the second check under the
        // class lock lets a thread that lost the race reuse the other thread's instance instead of
        // making a second one.
        if (DeviceConnectionImpl.instance == null) {
            synchronized (DeviceConnectionImpl.class) {
                if (DeviceConnectionImpl.instance == null) {
                    DeviceConnectionImpl.instance = new DeviceConnectionImpl();
                }
            }
        }
        connection = DeviceConnectionImpl.instance;
    }


    /**
     * Registers a device for info's address, creating or replacing it as needed, then starts
     * connecting it. The caller's info can be changed: when a new device is built, its product
     * type is overwritten with the type looked up from the address.
     */
    public void enableDevice(final DeviceInfo info) {
        DeviceConnectionImpl impl = (DeviceConnectionImpl) connection;
        Logger2.info("DeviceConnectionImpl", "enableDeviceConnection " + Logger2.maskAddress(info.getDeviceAddress()));
        // The interaction is created here with the app context and the connection's interaction
        // listener; later calls reuse it.
        if (impl.deviceInteraction == null) {
            impl.deviceInteraction = new DeviceInteractionImpl(AppContext.context, impl.interactionListener);
        }
        DeviceInteraction interaction = impl.deviceInteraction;
        if (interaction != null) {
            // The connection's device callback is added to the interaction's listener list on
            // every call, not only when the interaction is first created.
            DeviceCallback callback = impl.deviceCallback;
            ((BaseDeviceEventDispatcher) interaction).listeners.add(callback);
            DeviceInteractionImpl interactionImpl = (DeviceInteractionImpl) impl.deviceInteraction;
            BaseDevice device;
            // Lookup, replacement and the map write all happen while holding the interaction's
            // monitor, the same lock getConnectState holds while it reads the map.
            synchronized (interactionImpl) {
                device = interactionImpl.devicesByAddress.get(info.getDeviceAddress());
                // Reuse needs both a cached device and a matching type. A cached device whose type
                // differs from info's product type is released and rebuilt, while an address with
                // no entry skips the release and just gets a new device.
                if (device != null && device.getDeviceType() == info.getProductType()) {
                    Logger2.verbose("DeviceInteractionImpl",
                            "m_bt_le.getDeviceOrCreateDevice, addr: " + Logger2.maskAddress(info.getDeviceAddress())
                            + ", name: " + Logger2.maskName(info.getDeviceName()) + ", devType: "
                            + device.getDeviceType() + ", infoType: " + info.getProductType() + "\n device: " + device
                            + "\n last: " + interactionImpl.lastDevice);
                } else {
                    if (device != null) {
                        interactionImpl.release(info);
                    }
                    // The new device's type comes from the address lookup and overrides whatever
                    // product type info carried in.
                    info.setProductType(ProductTypeUtils.getProductType(info.getDeviceAddress()));
                    device = interactionImpl.createDevice(info);
                    // Storing the device before the lock is released means later calls for this
                    // address find and reuse it.
                    interactionImpl.devicesByAddress.put(info.getDeviceAddress(), device);
                    // The interaction's device listener is attached only to newly built devices; a
                    // reused device keeps the listeners it already has.
                    DeviceListener listener = interactionImpl.deviceListener;
                    device.listeners.add(listener);
                }
            }
            StringBuilder builder = StringUtils.builder("m_bt_le.connectDevice, addr: ")
                    .append(Logger2.maskAddress(info.getDeviceAddress())).append(", connectState: ");
            int connectionState;
            // connectionState is read under the device's stateLock, and only for the log line
            // below.
            synchronized (device.stateLock) {
                connectionState = device.connectionState;
            }
            Logger2.verbose("DeviceInteractionImpl",
                    builder.append(connectionState).append(", devType: ").append(device.getDeviceType())
                    .append(", infoType: ").append(info.getProductType()).append("\n device: ").append(device)
                    .append("\n last: ").append(interactionImpl.lastDevice).toString());
            // lastDevice records the device being connected, whether it was reused or new;
            // connect() runs after the map lock has been released.
            interactionImpl.lastDevice = device;
            device.connect();
        }
    }


    /**
     * Opens a BrClientDevice link for info's address, or schedules one to close; these links are
     * tracked in gattDevicesByAddress. With connect false nothing closes at once: message 101
     * carrying the address is posted to disconnectHandler to run 3000 ms later.
     */
    public void directConnect(final DeviceInfo info, boolean connect) {
        DeviceInteraction interaction = ((DeviceConnectionImpl) connection).deviceInteraction;
        if (interaction != null) {
            DeviceInteractionImpl interactionImpl = (DeviceInteractionImpl) interaction;
            String deviceAddress = info.getDeviceAddress();
            // An empty or null address is only logged, and neither the map nor the handler is
            // touched.
            if (TextUtils.isEmpty(deviceAddress)) {
                Logger2.warn("DeviceInteractionImpl", "m_spp_le.directConnectSpp address is empty");
            } else {
                BaseDevice oldDevice = interactionImpl.gattDevicesByAddress.get(deviceAddress);
                Logger2.info("DeviceInteractionImpl",
                        new StringBuilder("m_spp_le.directConnectSpp, connect: ").append(connect).append(", addr: ")
                        .append(Logger2.maskAddress(deviceAddress)).append(", connState: ")
                        .append(info.getDeviceConnectState()).append(", productType: ")
                        .append(info.getProductType()).append("\n oldOverGattDevice: ").append(oldDevice).toString());
                // Cancel a pending delayed request for this address
                interactionImpl.disconnectHandler.removeMessages(101, deviceAddress.intern());
                // The pending message is removed on every call, so a connect inside the 3 s window
                // cancels a scheduled disconnect: a disconnect at t=0 followed by a connect at t=1
                // s leaves the link open. intern() matters because Handler matches a message's obj
                // by reference, and interning gives the same String object for equal addresses.
                if (connect) {
                    // An old device that is still connected is kept, not replaced, and is handed
                    // to the interaction's handler as message 105.
                    if (oldDevice != null && oldDevice.isConnected()) {
                        Logger2.verbose("DeviceInteractionImpl",
                                StringUtils.builder("m_spp_le.directConnectSpp already connected, no need to create new, addr: ")
                                .append(Logger2.maskAddress(deviceAddress)).append(", connState: ")
                                .append(info.getDeviceConnectState()).append(", productType: ")
                                .append(info.getProductType()).append("\n overGattDevice: ").append(oldDevice)
                                .toString());
                        Message message = Message.obtain();
                        message.what = 105;
                        message.obj = oldDevice;
                        interactionImpl.handler.sendMessage(message);
                    } else {
                        // Otherwise disconnectImmediately runs for the address before a new
                        // BrClientDevice is built from info with a null third argument.
                        interactionImpl.disconnectImmediately(deviceAddress);
                        BrClientDevice device = new BrClientDevice(interactionImpl.appContext, info, null);
                        DeviceListener listener = interactionImpl.deviceListener;
                        device.listeners.add(listener);
                        Logger2.verbose("DeviceInteractionImpl",
                                "m_spp_le.directConnectSpp, addr: " + Logger2.maskAddress(deviceAddress)
                                + ", connState: " + info.getDeviceConnectState() + ", productType: "
                                + info.getProductType() + "\n overGattDevice: " + device);
                        // directConnect is set under the device's own monitor, before connect()
                        // starts.
                        synchronized (device) {
                            device.directConnect = true;
                        }
                        device.connect();
                        // The map entry is written only after connect() has been called, and it
                        // replaces any old entry for the address.
                        interactionImpl.gattDevicesByAddress.put(deviceAddress, device);
                    }
                } else {
                    // Repeated disconnect calls for one address leave a single pending message,
                    // because each call first removes the previous one.
                    Handler handler = interactionImpl.disconnectHandler;
                    handler.sendMessageDelayed(handler.obtainMessage(101, deviceAddress.intern()), 3000L);
                }
            }
        }
    }


    /**
     * Delegates to the interaction and does nothing while deviceInteraction is null.
     */
    public void disconnectDevice(final DeviceInfo info) {
        DeviceInteraction interaction = ((DeviceConnectionImpl) connection).deviceInteraction;
        if (interaction != null) {
            ((DeviceInteractionImpl) interaction).disconnectDevice(info);
        }
    }


    /**
     * Returns the cached device's connectionState only when the address has a device whose type
     * matches info's product type. A missing interaction, a missing device or a type mismatch all
     * return 3. The state is read under stateLock while the interaction's monitor is held.
     */
    public int getConnectState(final DeviceInfo info) {
        DeviceInteraction interaction = ((DeviceConnectionImpl) connection).deviceInteraction;
        if (interaction != null) {
            DeviceInteractionImpl interactionImpl = (DeviceInteractionImpl) interaction;
            synchronized (interactionImpl) {
                BaseDevice device = interactionImpl.devicesByAddress.get(info.getDeviceAddress());
                if (device != null && info.getProductType() == device.getDeviceType()) {
                    int connectionState;
                    synchronized (device.stateLock) {
                        connectionState = device.connectionState;
                    }
                    return connectionState;
                }
            }
        }
        return 3;
    }
}
