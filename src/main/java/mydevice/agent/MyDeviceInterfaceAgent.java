/*
 * Keeps a single binder connection to the system "my devices" service and turns earphone events
 * into numbered commands for it. The constructor registers a receiver for alive and event
 * broadcasts and starts binding; serviceConnection then stores the interface, links a death
 * recipient and posts follow-up work on the TriangleHandler handler. Every outgoing command goes
 * through sendCommand, which returns null whenever no interface is held, so callers treat null as
 * failure. Incoming device-list events, from a broadcast or from callback code 131073, go to
 * notifyEvent, which rebuilds the cached relatedDevices list. isBound, devicesInterface and
 * deathRecipient are shared by binding, unbinding and death handling, and each path resets them.
 */
package mydevice.agent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.emoji2.text.PostedAction;

import aidl.AppCallback;
import aidl.DeviceInterface;
import app.triangle.sync.TriangleHandler;
import app.mydevice.repository.EarphoneStatus;
import app.utils.AppContext;
import app.utils.JsonUtils;
import app.utils.Logger2;
import app.utils2.DeviceResourceCache;
import ixsalin.FeatureFlags;
import common.CommonUtils;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;
import com.oplus.melody.model.db.DeviceDbUtil;
import com.oplus.melody.model.repository.earphone.DeviceFilter;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceSdk;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;
import com.oplus.mydevices.sdk.device.UseState;
import com.oplus.mydevices.sdk.linkage.AvailableDevice;
import com.oplus.mydevices.sdk.linkage.CapsuleInfo;
import com.oplus.mydevices.sdk.linkage.CapsuleType;
import com.oplus.mydevices.sdk.linkage.PairedDevice;
import com.oplus.mydevices.sdk.linkage.PeerDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class MyDeviceInterfaceAgent {

    /**
     * Set in onServiceConnected and cleared on disconnect, death or unbind; while it is null,
     * sendCommand returns null without calling anything.
     */
    public DeviceInterface devicesInterface;
    public DeviceInfo deviceInfo;

    /**
     * Bounded to 100 entries; safeUnBindService empties it on every unbind.
     */
    public final Queue<Runnable> taskQueue = new ArrayBlockingQueue<>(100);
    /**
     * Replaced as a whole by notifyEvent, which also leaves it unchanged and returns early while
     * it is still null.
     */
    public List<DeviceInfo> relatedDevices = null;
    public String defaultAddress = "02:00:00:00:00:00"; //initial address
    public String packageName = null;
    /**
     * Becomes true only when onServiceConnected runs, not when bindService is issued, so
     * safeBindService's guard does not cover the time between a bind request and its connection.
     */
    public boolean isBound = false;
    public IBinder.DeathRecipient deathRecipient;
    /**
     * Removes any other pending copies of itself before unbinding, so only one delayed unbind is
     * ever outstanding after it runs.
     */
    public final Runnable unBindTask = new Runnable() {
        @Override
        public void run() {
            Logger2.debug("MyDeviceInterfaceAgent", "run mUnBindTask");
            TriangleHandler.Holder.INSTANCE.handler.removeCallbacks(this);
            safeUnBindService(MyDeviceInterfaceAgent.this);
        }
    };
    /**
     * Forwards only code 131073, and only while an interface is held and params is non-null; every
     * call returns null to the caller.
     */
    public final AppCallback.DeviceAppCallback deviceAppCallback = new AppCallback.DeviceAppCallback() {
        @Override
        public Bundle onCallback(int code, Bundle params) {
            if (devicesInterface != null && params != null) {
                Logger2.debug("MyDeviceInterfaceAgent", "mDeviceAppCallback code:" + code);
                if (code == 131073) {
                    notifyEvent(params);
                }
            }
            return null;
        }
    };

    /**
     * Binding is asynchronous: the result arrives later in serviceConnection, and a failure to
     * start it is only logged, leaving isBound false so a later call can try again.
     */
    public final void safeBindService(){
        if (isBound) {
            Logger2.debug("MyDeviceInterfaceAgent", "safeBindService already bound return");
            return;
        }
        Intent intent = new Intent("com.heytap.mydevices.ProviderMonitor");
        intent.setPackage("com.heytap.mydevices");

        try {
            AppContext.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger2.e("MyDeviceInterfaceAgent", "safeBindService error:" + e.getMessage());
        }
    }

    /**
     * Static helper taking the agent explicitly so it can be called from the unbind task and the
     * connection callbacks alike; it returns at once when the agent is not bound.
     */
    public static void safeUnBindService(MyDeviceInterfaceAgent agent) {

        if (!agent.isBound) {
            Logger2.debug("MyDeviceInterfaceAgent", "safeUnBindService is not bound return");
            return;
        }

        Logger2.debug("MyDeviceInterfaceAgent", "safeUnBindService");

        // Cleared before teardown so a second call made during or after this one stops at the
        // guard above instead of unbinding twice.
        agent.isBound = false;

        if (agent.devicesInterface != null && agent.deathRecipient != null) {
            IBinder returnReceipt = agent.devicesInterface.asBinder();
            if (returnReceipt != null) {
                Logger2.debug("MyDeviceInterfaceAgent", "safeUnBindService unlinkToDeath");
                try {
                    returnReceipt.unlinkToDeath(agent.deathRecipient, 0);
                } catch (Exception e) {
                    Logger2.e("MyDeviceInterfaceAgent", "unlinkToDeath error:" + e.getMessage());
                }
                // Cleared only when a binder was present to unlink from; otherwise the old
                // recipient reference stays.
                agent.deathRecipient = null;
            }
        }

        agent.taskQueue.clear();
        agent.devicesInterface = null;
        // Drops a pending delayed unbind so it cannot fire later and tear down a connection made
        // after this one.
        TriangleHandler.Holder.INSTANCE.handler.removeCallbacks(agent.unBindTask);
        AppContext.context.unbindService(agent.serviceConnection);
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Marks the agent bound and, when linkage is enabled, restarts the 20 s idle countdown
            // from the moment of connection.
            isBound = true;
            resetKeepBindTime();
            devicesInterface = DeviceInterface.Stub.asInterface(service);
            Logger2.debug("MyDeviceInterfaceAgent", "onServiceConnected mDevicesInterface = " + devicesInterface);
            // An AIDL Stub.asInterface returns null for a null binder, in which case the
            // connection is released at once.
            if (devicesInterface == null) {
                Logger2.e("MyDeviceInterfaceAgent", "onServiceConnected mDevicesInterface is null return");
                safeUnBindService(MyDeviceInterfaceAgent.this);
                return;
            }
            try {
                IBinder binder = devicesInterface.asBinder();
                if (binder != null) {
                    // The recipient is built around a MyDeviceServiceConnection holding this
                    // agent, whose onBinderDied resets the agent's binding state.
                    deathRecipient = new AgentDeathRecipient(new MyDeviceServiceConnection(MyDeviceInterfaceAgent.this));
                    binder.linkToDeath(deathRecipient, 0);
                } else {
                    Logger2.e("MyDeviceInterfaceAgent", "asBinder is null");
                }
            } catch (Exception e) {
                // A failed linkToDeath is only logged; the interface stays in use, just without
                // death notification.
                Logger2.e("MyDeviceInterfaceAgent", "linkToDeath error:" + e.getMessage());
            }

            TriangleHandler triangleHandler = TriangleHandler.Holder.INSTANCE;
            // Runs after the interface and death link are in place, so the posted action sees a
            // usable connection.
            triangleHandler.handler.post(new PostedAction(MyDeviceInterfaceAgent.this, 20));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.debug("MyDeviceInterfaceAgent", "onServiceDisconnected");
            isBound = false;
            devicesInterface = null;
        }

    };

    /**
     * Runs once, from InstanceHolder, so the receiver registration and first bind happen on the
     * first getInstance call.
     */
    private MyDeviceInterfaceAgent() {

        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action.intent.oplus.mydevices.NOTIFY_APP_ALIVE".equals(action)) {
                    int flag = intent.getIntExtra("flag", 0);
                    // Only bit 0 of the flag asks for a rebind: flag 3 gives 3 & 1 = 1 and
                    // rebinds, flag 2 gives 0 and does nothing, and a missing extra defaults to 0.
                    if ((1 & flag) != 0) {
                        Logger2.debug("MyDeviceInterfaceAgent", "mReceiver bind service");
                        safeBindService(); //rebind
                    }
                } else if ("action.intent.oplus.mydevices.NOTIFY_EVENT".equals(action)) {
                    // The event payload travels in the "extra" bundle and is handed to the same
                    // notifyEvent used by the binder callback.
                    Bundle param = intent.getBundleExtra("extra");
                    Logger2.debug("MyDeviceInterfaceAgent", "mReceiver notify event param == null:" + (param == null));
                    if (param != null) {
                        notifyEvent(param);
                    }
                }
            }
        };

        packageName = AppContext.context.getPackageName();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.oplus.mydevices.NOTIFY_APP_ALIVE");
        filter.addAction("action.intent.oplus.mydevices.NOTIFY_EVENT");

        // Exported for the system "my devices" app; senders must hold the system's component permission.
        if (Build.VERSION.SDK_INT > 33) {
            // From API 34 a context-registered receiver for non-system broadcasts must state its
            // exported flag explicitly; older releases use the four-argument form with the same
            // permission.
            AppContext.context.registerReceiver(mReceiver, filter, "oplus.permission.OPLUS_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        } else {
            AppContext.context.registerReceiver(mReceiver, filter, "oplus.permission.OPLUS_COMPONENT_SAFE", null);
        }
        // Binding starts as soon as the singleton is created, so commands sent right after the
        // first getInstance may still find no interface and get null.
        safeBindService();
    }

    /**
     * Class-loading holder idiom: the JVM creates the instance once, on first access to this
     * class, with its class-initialization locking.
     */
    public static class InstanceHolder {
        public static final MyDeviceInterfaceAgent instance = new MyDeviceInterfaceAgent();
    }

    public static MyDeviceInterfaceAgent getInstance() {
        return InstanceHolder.instance;
    }

    static class MyDeviceServiceConnection {
        private final MyDeviceInterfaceAgent agent;

        MyDeviceServiceConnection(MyDeviceInterfaceAgent agent) {
            this.agent = agent;
        }

        /**
         * Clears the agent's binding state without calling unbindService, and rebinds only when
         * linkage is disabled and a connected headset is found.
         */
        void onBinderDied() {
            Logger2.debug("MyDeviceInterfaceAgent", "ServiceConnection MyDevice is dead!");

            agent.devicesInterface = null;
            agent.isBound = false;
            agent.deathRecipient = null;
            if (!DeviceSdk.isLinkageEnabled()) {
                if (isConnectedHeadset()) {
                    agent.safeBindService(); //rebind
                }
            }
        }


        /**
         * Returns false when the feature flag is off, since the list stays empty; otherwise it
         * returns true on the first HEADSET entry whose state is CONNECTED.
         */
        private boolean isConnectedHeadset() {
            List<DeviceInfo> devices = Collections.emptyList();
            if (FeatureFlags.INSTANCE.isEnabled()) {
                devices = DeviceInfoManager2.INSTANCE.getDevices();
            }
            if (devices != null) {
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceInfo.getType() == DeviceType.HEADSET
                            && deviceInfo.getMConnectState() == ConnectState.CONNECTED) {
                        return true;
                    }
                }
            }
            Logger2.debug("MyDeviceInterfaceAgent", "isConnectedHeadset return default false");
            return false;
        }
    }

    /**
     * Each call cancels the pending unbind and schedules a new one 20 s ahead, so repeated calls
     * keep pushing the unbind back; with linkage disabled no timer is set and the binding is kept.
     */
    public final void resetKeepBindTime() {
        boolean supportNotKeepAlive = DeviceSdk.isLinkageEnabled();
        Logger2.debug("MyDeviceInterfaceAgent", "resetKeepBindTime supportNotKeepAlive:" + supportNotKeepAlive);
        if (supportNotKeepAlive) {
            TriangleHandler triangleHandler = TriangleHandler.Holder.INSTANCE;
            triangleHandler.handler.removeCallbacks(unBindTask);
            triangleHandler.handler.postDelayed(unBindTask, 20000); //20s later unbind service
        }
    }

    /**
     * Only TV, watch and phone entries pass, so notifyEvent drops headsets and every other type
     * from incoming updates.
     */
    public final boolean isSupportedDevice(DeviceInfo device) {
        DeviceType type = device.getType();
        return (type == DeviceType.TV || type == DeviceType.WATCH || type == DeviceType.PHONE);
    }

    /**
     * Sends the earphone's current peer status as an AvailableDevice under command 131078; a null
     * status or empty address sends nothing, and the result code is only logged.
     */
    public void sendBleEarphoneStatus(EarphoneStatus status) {

        if (status == null) {
            return;
        }

        Logger2.debug("MyDeviceInterfaceAgent", "sendBleEarphoneStatus isInCalling " + status.isInCalling() + ", isInBusy = " + status.isInBusy()
                + ", isScreenOn = " + status.isScreenOn() + ", isMultiConnectionOpened = " + status.isMultiConnectionOpened()
                + ", isAnotherDeviceDorveLinOn = " + status.isAnotherDeviceDorveLinOn() + ", address = " + Logger2.mask(status.getAddress()));

        AvailableDevice device = null;
        if (TextUtils.isEmpty(status.getAddress())) {
            Logger2.warn("MyDeviceInterfaceAgent", "getAvailableDevice getAddress is null");
        } else {
            // The device id is derived from the address by CommonUtils.createDeviceId, the same
            // derivation used in showCapsule and getPairedDevice.
            String uniqueId = CommonUtils.createDeviceId(status.getAddress());
            PeerDevice peerDevice = new PeerDevice("", status.isScreenOn(), status.isInCalling(), status.isInBusy(), true, status.isAnotherDeviceDorveLinOn());
            device = new AvailableDevice(uniqueId, status.getAddress(), status.isMultiConnectionOpened(), peerDevice);
        }

        if (device == null) {
            Logger2.warn("MyDeviceInterfaceAgent", "sendBleEarphoneStatus availableDevice is null!");
            return;
        }

        // An empty JSON string stops the send, so a serialization failure never reaches the
        // service as an empty payload.
        String availableDeviceJson = JsonUtils.toJson(device);
        if (TextUtils.isEmpty(availableDeviceJson)) {
            Logger2.warn("MyDeviceInterfaceAgent", "sendBleEarphoneStatus availableDeviceJson is empty!");
            return;
        }

        Bundle params = new Bundle();
        params.putString("available_device", availableDeviceJson);
        Bundle result = sendCommand(131078, params);
        if (result == null) {
            Logger2.e("MyDeviceInterfaceAgent", "sendBleEarphoneStatus result is null return");
            return;
        }
        int resultCode = result.getInt("result_code");
        Logger2.debug("MyDeviceInterfaceAgent", "sendBleEarphoneStatus resultCode:" + resultCode);
    }

    /**
     * Looks the device up by MAC and sends its stored JSON under command 131080; an unknown
     * address sends nothing.
     */
    public void manualDisconnect(String address) {
        DeviceInfo deviceInfo = DeviceInfoManager2.INSTANCE.getDeviceByMac(address);
        if (deviceInfo == null) {
            Logger2.e("MyDeviceInterfaceAgent", "manualDisconnect deviceInfo null return");
            return;
        }
        String json = DeviceDbUtil.toJson(deviceInfo);
        Bundle params = new Bundle();
        params.putString("devices", json);
        Bundle result = sendCommand(131080, params);
        if (result == null) {
            Logger2.e("MyDeviceInterfaceAgent", "manualDisconnect result is null return");
            return;
        }
        int resultCode = result.getInt("result_code");
        Logger2.debug("MyDeviceInterfaceAgent", "manualDisconnect resultCode:" + resultCode + ", adr = " + address);
    }

    /**
     * The address lookup runs before info is read, so an unknown address returns early; with a
     * known address info must be non-null, since it is read without a check.
     */
    public void syncEarphoneStatus(String address, TriangleInfo info, boolean isWearing) {
        DeviceInfo deviceInfo = DeviceInfoManager2.INSTANCE.getDeviceByMac(address);
        if (deviceInfo == null) {
            Logger2.e("MyDeviceInterfaceAgent", "syncEarphoneStatus deviceInfo null return");
            return;
        }
        String json = DeviceDbUtil.toJson(deviceInfo);

        // HFP and A2DP idle states equal to 0 and the other-device state equal to 1 become the
        // boolean flags sent in peer_device, together with the wearing flag.
        PeerDevice peerDevice = new PeerDevice("", true, info.isEarphoneHfpIdleState() == 0,
                info.isEarphoneA2dpIdleState() == 0, isWearing, info.isAnotherDeviceDorveLinOpenState() == 1);
        Logger2.debug("MyDeviceInterfaceAgent", "syncEarphoneStatus isCallActive:" + peerDevice.isCallActive() + ", isMusicActive: " + peerDevice.isMusicActive());

        Bundle params = new Bundle();
        params.putString("device_type", DeviceType.HEADSET.getTypeName());
        params.putString("devices", json);
        params.putString("peer_device", JsonUtils.toJson(peerDevice));
        Bundle result = sendCommand(131079, params);
        if (result == null) {
            Logger2.e("MyDeviceInterfaceAgent", "syncEarphoneStatus result is null return");
            return;
        }
        int resultCode = result.getInt("result_code");
        Logger2.debug("MyDeviceInterfaceAgent", "syncEarphoneStatus  resultCode:" + resultCode);
    }

    /**
     * Sends the wear transition as a pair of UseState names under command 131074, for example
     * lastWearing false and currentWearing true give prev_state UNUSED and state USED.
     */
    public void setHeadsetWear(String address, boolean lastWearing, boolean currentWearing) {
        DeviceInfo deviceInfo = DeviceInfoManager2.INSTANCE.getDeviceByMac(address);
        if (deviceInfo == null) {
            Logger2.e("MyDeviceInterfaceAgent", "setHeadsetWear deviceInfo null return");
            return;
        }
        String json = DeviceDbUtil.toJson(deviceInfo);
        UseState prevUseState = lastWearing ? UseState.USED : UseState.UNUSED;
        UseState currentUseState = currentWearing ? UseState.USED : UseState.UNUSED;
        Bundle params = new Bundle();
        params.putString("prev_state", prevUseState.name());
        params.putString("state", currentUseState.name());
        params.putString("devices", json);
        Bundle result = sendCommand(131074, params);
        if (result == null) {
            Logger2.e("MyDeviceInterfaceAgent", "setHeadsetWear result is null return");
            return;
        }
        int resultCode = result.getInt("result_code");
        Logger2.debug("MyDeviceInterfaceAgent", "setHeadsetWear lastInEar:" + lastWearing + " inEar:" + currentWearing + " resultCode:" + resultCode);
    }

    /**
     * Tells the service the headset was switched away, under command 65542, with the same
     * peer_device flags as syncEarphoneStatus and an optional capsule.
     */
    public void setUnActive(String address, TriangleInfo info, boolean isInEar) {
        DeviceInfo deviceInfo = DeviceInfoManager2.INSTANCE.getDeviceByMac(address);

        if (deviceInfo == null) {
            Logger2.e("MyDeviceInterfaceAgent", "setUnActive deviceInfo null return");
            return;
        }

        String json = DeviceDbUtil.toJson(deviceInfo);

        PeerDevice peerDevice = new PeerDevice("", true, info.isEarphoneHfpIdleState() == 0,
                info.isEarphoneA2dpIdleState() == 0, isInEar, info.isAnotherDeviceDorveLinOpenState() == 1);
        CapsuleInfo capsuleInfo = null;
        // A capsule is only attached when the other device's name is known, because the summary
        // text is formatted with that name.
        if (!TextUtils.isEmpty(info.getRelativeDeviceName())) {
            EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
            String boxUri = "";
            String videoUri = "";
            if (earphone != null) {
                // Read permission on the box image and video URIs is granted before sending, so
                // the other side can open them; an unknown earphone leaves both URIs empty.
                boxUri = DeviceResourceCache.getBoxImageUri(address, earphone.getProductId(), earphone.getColorId());
                if (!TextUtils.isEmpty(boxUri)) {
                    DeviceResourceCache.grantUriPermissionToMyDevice(boxUri);
                }
                videoUri = DeviceResourceCache.getCapsuleVideoUri(address, earphone.getProductId(), earphone.getColorId());
                if (!TextUtils.isEmpty(videoUri)) {
                    DeviceResourceCache.grantUriPermissionToMyDevice(videoUri);
                }
            }
            String title = deviceInfo.getName();
            String summary = AppContext.context.getString(R.string.melody_common_has_switch_to_another_device, info.getRelativeDeviceName());
            capsuleInfo = new CapsuleInfo(deviceInfo.getDeviceId(), address, boxUri, title, summary, CapsuleType.SET_ACTIVE, videoUri);
        } else {
            Logger2.warn("MyDeviceInterfaceAgent", "setUnActive RelativeDeviceName is empty!");
        }

        Bundle params = new Bundle();
        params.putString("device_type", DeviceType.HEADSET.getTypeName());
        params.putString("devices", json);
        params.putString("peer_device", JsonUtils.toJson(peerDevice));
        if (capsuleInfo != null) {
            params.putString("capsule", JsonUtils.toJson(capsuleInfo));
        }
        Bundle result = sendCommand(65542, params);
        if (result == null) {
            Logger2.e("MyDeviceInterfaceAgent", "setUnActive result is null return");
            return;
        }
        int resultCode = result.getInt("result_code");
        Logger2.debug("MyDeviceInterfaceAgent", "setUnActive  resultCode:" + resultCode);
    }

    /**
     * Sends one capsule of the given type under command 65543; an empty address or null type sends
     * nothing.
     */
    public void showCapsule(String address, CapsuleType type, String boxImageUri, String capsuleVideoUri, String title, String summary) {

        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (type == null) {
            return;
        }
        CapsuleInfo capsuleInfo = new CapsuleInfo(CommonUtils.createDeviceId(address), address, boxImageUri, title, summary, type, capsuleVideoUri);
        Bundle params = new Bundle();
        params.putString("capsule", JsonUtils.toJson(capsuleInfo));
        Bundle result = sendCommand(65543, params);
        if (result == null) {
            Logger2.e("MyDeviceInterfaceAgent", "showCapsule result is null return");
            return;
        }
        int resultCode = result.getInt("result_code");
        Logger2.debug("MyDeviceInterfaceAgent", "showCapsule resultCode:" + resultCode);
    }

    /**
     * Synchronous binder call; returns null when no interface is held, when the call throws, or
     * when the service itself returns null. It neither starts a bind nor restarts the keep-bind
     * timer.
     */
    public final Bundle sendCommand(int code, Bundle params) {
        Bundle result = null;
        if (devicesInterface != null) {
            try {
                result = devicesInterface.call(code, params);
            } catch (Exception e) {
                Logger2.e("MyDeviceInterfaceAgent", "sendCommand code:" + code + " error:" + e.getMessage());
            }
        }
        return result;
    }

    public void notifyEvent(Bundle param) {
        // A bundle without event_type reads as 0 and is handled as a state change; values other
        // than 0, 1 and 2 are ignored.
        int eventType = param.getInt("event_type");
        if (0 == eventType
                || 1 == eventType
                || 2 == eventType) {
            Logger2.debug("MyDeviceInterfaceAgent", "notifyEvent event:" + eventType);
            List<String> jsonPackages = param.getStringArrayList("event_value");
            if (jsonPackages == null) {
                Logger2.e("MyDeviceInterfaceAgent", "notifyEvent update jsonDevices is null return");
                return;
            }

            List<DeviceInfo> updateList = new ArrayList<>();

            // Each JSON entry is parsed, kept only if it parses and is a supported type, and
            // skipped when an entry already kept matches it under DeviceFilter(device, 4).
            if (jsonPackages.size() > 0) {
                for (int i = 0; i < jsonPackages.size(); i++) {
                    DeviceInfo device = DeviceDbUtil.fromJson(jsonPackages.get(i));
                    if (device != null && isSupportedDevice(device)) {
                        if (!updateList.stream().anyMatch(new DeviceFilter(device, 4))) {
                            updateList.add(device);
                        }
                    }
                }
            }

            if (updateList.size() == 0 || relatedDevices == null) {
                Logger2.debug("MyDeviceInterfaceAgent", "notifyEvent update size:"
                        + updateList.size() + " or mRelatedDevices is null:" + (relatedDevices == null) + " return");
                return;
            }

            // Works on a copy of the list, so the cache is replaced by assignment at the end
            // rather than changed in place.
            List<DeviceInfo> devices = new ArrayList<>(relatedDevices);

            // Event 0 copies the connect state onto each cached device whose MAC matches an
            // update; these DeviceInfo objects are shared with the previous list, so it sees the
            // change too.
            if (0 == eventType) {
                for (DeviceInfo device : devices) {
                    for (DeviceInfo update : updateList) {
                        if (TextUtils.equals(device.getMacAddress(), update.getMacAddress())) {
                            Logger2.debug("MyDeviceInterfaceAgent", "notifyEvent state changed state:"
                                    + device.getMConnectState() + " to:" + update.getMConnectState() + " address:" + Logger2.mask(device.getMacAddress()));
                            device.setMConnectState(update.getMConnectState());
                        }
                    }
                }
            } else if (1 == eventType) {
                // Event 1 appends the updates as they are; whether they are already in the cache
                // is not checked.
                Logger2.debug("MyDeviceInterfaceAgent", "notifyEvent add devices size:" + updateList.size());
                devices.addAll(updateList);
            } else if (2 == eventType) {
                for (Iterator<DeviceInfo> iterator = devices.iterator(); iterator.hasNext(); ) {
                    DeviceInfo device = iterator.next();
                    for (DeviceInfo update : updateList) {
                        if (TextUtils.equals(device.getMacAddress(), update.getMacAddress())) {
                            Logger2.debug("MyDeviceInterfaceAgent", "notifyEvent remove device address:"
                                    + Logger2.mask(device.getMacAddress()));
                            iterator.remove();
                            // Leaving the inner loop after removal keeps iterator.remove from
                            // being called twice for one element, which would throw
                            // IllegalStateException.
                            break;
                        }
                    }
                }
            }
            Logger2.debug("MyDeviceInterfaceAgent", "notifyEvent devices.size() = " + devices.size());
            // The new list is published before the repository sync so that the sync reads the
            // updated devices.
            relatedDevices = devices; //cache
            //notify change
            TriangleHeadsetRepository.getInstance().syncRelatedDeviceInfoToEarphone();
        }
    }

    /**
     * Returns 1 for bad input or no reply, otherwise maps the service code: 0 gives 4, 20001 gives
     * 5, 20002 gives 6 and any other code gives 3.
     */
    public int bindOrUnbindAccount(String address, String ssoid, EarphoneDTO earphone, boolean isPairNearby,
                                   int openSource, int beforeOpenSource, boolean isEvent) {

        int result;
        if (TextUtils.isEmpty(address)) {
            Logger2.warn("MyDeviceInterfaceAgent", "bindOrUnbindAccount adr is empty!");
            return 1;
        }
        if (TextUtils.isEmpty(ssoid)) {
            Logger2.warn("MyDeviceInterfaceAgent", "bindOrUnbindAccount ssoid is empty!");
            return 1;
        }
        if (earphone == null) {
            Logger2.warn("MyDeviceInterfaceAgent", "bindOrUnbindAccount earphone is null!");
            return 1;
        }

        PairedDevice pairedDevice = getPairedDevice(address, ssoid, earphone, isPairNearby, openSource, beforeOpenSource);
        if (pairedDevice == null) {
            Logger2.warn("MyDeviceInterfaceAgent", "bindOrUnbindAccount getPairedDevice is null");
            return 1;
        }
        String pairedDeviceJson = JsonUtils.toJson(pairedDevice);
        if (TextUtils.isEmpty(pairedDeviceJson)) {
            Logger2.warn("MyDeviceInterfaceAgent", "bindOrUnbindAccount pairedDeviceJson is null");
            return 1;
        }
        Bundle params = new Bundle();
        params.putString("paired_device", pairedDeviceJson);
        Bundle responseBundle;
        // Event-driven calls use command 131081 with event_enter_from 3; otherwise nearby pairing
        // uses 131076 and other binds use 131077, for example isEvent false with isPairNearby true
        // sends 131076.
        if (isEvent) {
            params.putInt("event_enter_from", 3);
            responseBundle = sendCommand(131081, params);
        } else {
            if (isPairNearby) {
                responseBundle = sendCommand(131076, params);
            } else {
                responseBundle = sendCommand(131077, params);
            }
        }
        if (responseBundle == null) {
            Logger2.e("MyDeviceInterfaceAgent", "bindOrUnbindAccount sendCommand to MyDevice, result is null return");
            return 1;
        } else {
            int resultCode = responseBundle.getInt("result_code");
            Logger2.debug("MyDeviceInterfaceAgent", "bindOrUnbindAccount resultCode:" + resultCode);

            if (resultCode == 0) {
                result = 4;
            } else if (resultCode == 20001) {
                result = 5;
            } else if (resultCode == 20002) {
                result = 6;
            } else {
                result = 3;
            }
        }
        return result;
    }

    /**
     * Returns -1 when there is no reply, 100 when user_statement is true and 101 otherwise,
     * including a reply without that key, since getBoolean defaults to false.
     */
    public int getMyDevicePrivacyStatementAccepted() {
        int result;
        Bundle params = new Bundle();
        Bundle responseBundle = sendCommand(65544, params);

        if (responseBundle == null) {
            Logger2.e("MyDeviceInterfaceAgent", "getMyDevicePrivacyStatementAccepted sendCommand to MyDevice, result is null return");
            return -1;
        } else {
            boolean resultCode = responseBundle.getBoolean("user_statement");
            Logger2.debug("MyDeviceInterfaceAgent", "getMyDevicePrivacyStatementAccepted isAccepted:" + resultCode);

            if (resultCode) {
                result = 100;
            } else {
                result = 101;
            }
        }

        return result;
    }

    /**
     * Returns null for an empty address or ssoid, or for nearby pairing without an account key;
     * earphone must be non-null, as its caller checks.
     */
    private PairedDevice getPairedDevice(String address, String ssoid, EarphoneDTO earphone, boolean isPairNearby, int openSource, int beforeOpenSource) {

        PairedDevice device = null;
        if (TextUtils.isEmpty(address)) {
            Logger2.warn("MyDeviceInterfaceAgent", "getPairedDevice address is empty");
        } else if (TextUtils.isEmpty(ssoid)) {
            Logger2.warn("MyDeviceInterfaceAgent", "getPairedDevice ssoid is empty");
        } else if (isPairNearby && TextUtils.isEmpty(earphone.getAccountKey())) {
            Logger2.warn("MyDeviceInterfaceAgent", "getPairedDevice getAccountKey is empty");
        } else {
            String accessKey = earphone.getAccountKey();
            // Bind type 1 marks nearby pairing and 3 every other bind; the bind time is the
            // current wall-clock time in milliseconds and the serial number is sent empty.
            int bindType = isPairNearby ? 1 : 3;
            String deviceType = DeviceType.HEADSET.getTypeName();
            String uniqueId = CommonUtils.createDeviceId(address);
            String deviceName = earphone.getName();
            String productId = earphone.getProductId();
            String deviceColor = String.valueOf(earphone.getColorId());
            long bindTime = System.currentTimeMillis();
            String deviceSerialNumber = "";
            device = new PairedDevice(bindType, ssoid, accessKey, deviceType, uniqueId, deviceName, address, productId, deviceColor, bindTime, deviceSerialNumber, beforeOpenSource, openSource);
        }
        return device;
    }
}
