/*
 * Posts and cancels two system notifications, a low-power alert and a new-connection alert, for
 * whichever earphone DeviceManager reports as foreground. The constructor registers with the
 * DeviceManager singleton. onForegroundEquipmentChanged then moves this object's listener
 * registration to the new EarphoneInfo, and cancels both alerts when the foreground earphone
 * becomes null. Low-power alerts are throttled through the shared NotifyState, and both alerts are
 * posted on one silent channel that is created on first use.
 */
package com.brilanex.onepluspods;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.utils.AppUtils;
import com.brilanex.onepluspods.utils.DeviceUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.utils.ProductUtils;

public class NotifierManager implements DeviceManager.ForegroundEquipmentListener, DeviceConnection.Listener {
    private static final String TAG = "NotifierManager";

    private final NotificationManager notificationManager;
    private final Context context;

    /**
     * Fixed id for the low-power alert; posting again under the same id replaces the visible alert
     * instead of adding a second one.
     */
    private static final int LOW_POWER_NOTIFICATION_ID = 1;
    /**
     * Channel shared by both alerts; getOrCreateChannel creates it on first use and returns the
     * existing one afterwards.
     */
    private static final String CHANNEL_ID = "OnePlusPods_Channel";

    private static final int NO_TYPE = -1;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_LOW_POWER = 1;

    // the same notification type is shown at most once within this interval
    private static final int NOTIFY_INTERVAL_MS = (30 * 1000);

    // state of the last low power notification
    static class NotifyState {
        int lastType = NO_TYPE;
        /**
         * elapsedRealtime of the last low-power alert, in milliseconds; 0 means none yet, which
         * skips the interval check entirely.
         */
        long lastNotifyTime = 0;
        String name;
    }

    private NotifyState notifyState = new NotifyState();

    /**
     * context is dereferenced at once for the notification service, so it must be non-null. The
     * DeviceManager registration comes after both final fields are assigned, because
     * onForegroundEquipmentChanged uses notificationManager when it cancels alerts.
     */
    public NotifierManager(Context context) {

        this.context = context;

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        DeviceManager.getInstance().addForegroundEquipmentListener(this);
    }

    /**
     * Returns null, so the low-power alert is built without a content intent.
     */
    private PendingIntent createContentIntent(Context context) {
        return null;
    }

    private static final String NEW_CONNECTION_ACTION = "oneplus.intent.action.ONEPLUS_PODS_NEW_CONNECTION";

    /**
     * Separate id, so the new-connection alert can be visible alongside the low-power one and is
     * replaced or cancelled on its own.
     */
    private static final int NEW_CONNECTION_NOTIFICATION_ID = 2;

    /**
     * Posts the low-power alert unless one of the same type was posted within NOTIFY_INTERVAL_MS.
     * Example: type 1 is shown at 100000 ms. A second type 1 call at 120000 ms gives intervals
     * 20000 <= 30000 and returns, while a call at 131000 ms gives 31000 and is shown. A call with
     * a different type is shown at once.
     */
    public void showLowPowerNotification(int type) {
        if (context == null) {
            Logger.d(TAG, "mContext is null return");
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        long intervals = 0;
        if (notifyState.lastNotifyTime != 0) {

            intervals = currentTime - notifyState.lastNotifyTime;

            Logger.d(TAG, "lowPowerNotification  type = " + type + " intervals = " + intervals);

            if (notifyState.lastType == type && intervals <= NOTIFY_INTERVAL_MS) {
                Logger.d(TAG, "not need to notify in  ntervals...");

                return;
            }
        }
        try {
            // State is recorded before building, so an attempt that throws below still starts a
            // new 30-second window for this type.
            notifyState.lastType = type;

            notifyState.lastNotifyTime = SystemClock.elapsedRealtime();

            Notification.Builder builder = new Notification.Builder(context);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setContentIntent(createContentIntent(context));

            builder.setContentTitle("no text");
            builder.setContentText("no text");

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bluetooth_headphones);

            builder.setLargeIcon(bitmap);

            builder.setSmallIcon(R.drawable.ic_launcher);

            NotificationChannel channel = getOrCreateChannel(CHANNEL_ID);
            builder.setChannelId(channel.getId());

            Notification notification = builder.build();

            // Plain assignment drops any flags the builder set and leaves only auto-cancel, so
            // tapping removes the alert.
            notification.flags = Notification.FLAG_AUTO_CANCEL;


            Logger.d(TAG, "Notifying lowPowerNotification: " + notification);


            notificationManager.notify(LOW_POWER_NOTIFICATION_ID, notification);

        } catch (Exception e) {
            // Build and post failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }


    }

    /**
     * Explicit broadcast to PendingIntentBroadcastReceiver with request code 0.
     * FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent, so each new-connection alert
     * carries a freshly created one.
     */
    private PendingIntent createNewConnectionIntent(String action) {
        Intent intent = new Intent(action, null, context,
                PendingIntentBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static class PendingIntentBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Logger.d(TAG, "onReceive action = " + action);
            NEW_CONNECTION_ACTION.equals(action);

        }
    }

    /**
     * Without a foreground earphone, uses the generic icon and the label "Wireless Earphones".
     * With one, uses its product-specific icon when that drawable exists, and the display name
     * mapped from its product id.
     */
    public void showNewConnectionNotification() {
        if (context == null) {
            Logger.d(TAG, "mContext is null return");
            return;
        }
        String headsetName = context.getString(R.string.oneplus_device_name);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(createNewConnectionIntent(NEW_CONNECTION_ACTION));

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_connect_oneplus_notification_100100);

        String earphone = null;

        EarphoneInfo info = this.foregroundEquipment;
        if (info != null) {
            String productId = info.getProductId();
            // A null or empty name means there is no product-specific image, so the generic bitmap
            // is kept; a resource id of 0 below has the same effect.
            String imgName = ProductUtils.getImageName("ic_connect_oneplus_notification_", productId);
            if (imgName != null && !imgName.isEmpty()) {
                int resID = ProductUtils.getResourceId(context, imgName, "drawable");
                if (resID != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
                }
            }
            earphone = ProductNames.Mapper.getDisplayName(ProductUtils.getProductKey(productId));
        } else {
            earphone = "Wireless Earphones";
        }


        builder.setLargeIcon(bitmap);

        builder.setContentTitle(context.getString(R.string.oneplus_earphone_new_connection_content, earphone));
        builder.setSmallIcon(R.drawable.ic_bluetooth);

        NotificationChannel channel = getOrCreateChannel(CHANNEL_ID);
        builder.setChannelId(channel.getId());

        try {
            Notification notification = builder.build();

            //should set this notification can't dismiss
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
            // FLAG_NO_CLEAR keeps the alert through a clear-all, while FLAG_AUTO_CANCEL still
            // removes it when tapped.
            Logger.d(TAG, "Notifying newConnectionNotification: " + notification);
            notificationManager.notify(NEW_CONNECTION_NOTIFICATION_ID, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so it is called even when building or posting threw.
        AppUtils.onNewConnectionNotified();
    }

    /**
     * Cancelling an id with nothing posted has no effect, so both ids are cancelled
     * unconditionally.
     */
    private void cancelNotifications() {
        notificationManager.cancel(LOW_POWER_NOTIFICATION_ID);
        notificationManager.cancel(NEW_CONNECTION_NOTIFICATION_ID);
    }

    private EarphoneInfo foregroundEquipment = null;

    @Override
    public void onForegroundEquipmentChanged(EarphoneInfo equipment) {
        Logger.d(TAG, "onForegroundEquipmentChanged  equipmentSet = " + equipment);

        if (equipment != null) {

            if (foregroundEquipment != null) {
                foregroundEquipment.removeListener(this);
            }
            foregroundEquipment = equipment;
            if (foregroundEquipment != null) {
                foregroundEquipment.addListener(this);
            }
        } else {
            if (foregroundEquipment != null) {
                foregroundEquipment.removeListener(this);
            }

            cancelNotifications();

            foregroundEquipment = null;
        }
    }

    /**
     * Looks the channel up by id and creates it only when it is missing, named from the app_name
     * string, with high importance and no sound. An existing channel is returned unchanged, so
     * edits to these settings take effect only when the channel does not exist yet.
     */
    private NotificationChannel getOrCreateChannel(String id) {

        NotificationChannel channel = notificationManager.getNotificationChannel(id);
        if (channel == null) {
            String name = context.getResources().getString(com.ixlalor.btsdk.R.string.app_name);
            channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);

            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        return channel;

    }

    /**
     * Returns the lock state from DeviceUtils.isLocked. While locked, the new-connection alert is
     * posted if the foreground earphone is connected. The return value does not say whether an
     * alert was posted.
     */
    public boolean checkConnectionNotification() {
        boolean isKeepLock = DeviceUtils.isLocked(context);
        Logger.d(TAG, "checkConnectionNotification isLock = " + isKeepLock);
        if (isKeepLock) {
            EarphoneInfo info = this.foregroundEquipment;
            if (info != null && info.isConnected()) {
                showNewConnectionNotification();
            }
        }
        return isKeepLock;
    }

    /**
     * These listener callbacks from the foreground earphone take no action here.
     */
    @Override
    public void onDeviceFlagChanged(String mac, boolean flag) {

    }

    @Override
    public void onDeviceStateChanged(String mac, boolean connected) {

    }

    @Override
    public void onPowerLevelChanged(String macAddress, int powerLevel) {

    }

    @Override
    public void onChargingStateChanged(String mac, boolean isCharging) {

    }

    @Override
    public void onDeviceRemoved(String macAddress) {

    }

    public void onLockStateChanged(boolean isKeep, int powerLevel) {

    }

    public void onBatteryLevelChanged(int connectionState, int batteryLevel) {

    }

    @Override
    public void onConnectionStateChanged(String macAddr, int conectionState) {

    }
}
