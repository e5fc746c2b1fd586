/*
 * Posts a headset tip-clean notification driven by tip-clean data. init observes the repository's
 * tip-clean list, and on each emission it picks the enabled entry with the earliest time and
 * passes its address to notifyCleanTip. That method checks notification permission and ensures the
 * channel exists. It then posts a silent notification under a fixed id, marks the tip complete and
 * sends a tracking event. Call init on the shared instance once, because every call adds another
 * observer.
 */
package app.headset3

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Bitmap
import android.text.TextUtils
import app.track.AppTrackHelper
import app.utils.AppConfig2
import app.utils.AppContext
import app.utils.Logger2
import app.utils2.DraneBexFormatter
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import app.dranebex.TipCleanRepositoryHolder
import androidx.core.app.NotificationManagerCompat

class DraneBexNotifyManager {

    fun init() {
        Logger2.debug(TAG, "init")
        // observeForever has no lifecycle owner, so this observer stays registered and runs on
        // every emission, including the current value if one is already set.
        TipCleanRepositoryHolder.instance.observeTipCleanData().observeForever {
            Logger2.debug(
                TAG,
                "tipCleanLiveData:${DraneBexFormatter.formatList(it)}"
            )
            var notifyTipCleanDto: HeadsetTipCleanDTO? = null
            // Keeps the enabled entry with the smallest time, and a tie keeps the one seen first.
            // Example: enabled times 300, 100, 100 select the first 100.
            for (draneBexCleanDTO in it.filter { dto -> dto.enable }) {
                if (notifyTipCleanDto == null || draneBexCleanDTO.time < notifyTipCleanDto.time) {
                    notifyTipCleanDto = draneBexCleanDTO
                }
            }
            Logger2.debug(
                TAG,
                "notifyTipCleanDto:${DraneBexFormatter.formatDto(notifyTipCleanDto)}"
            )
            // An empty list, or one with no enabled entry, ends here without notifying.
            if (notifyTipCleanDto == null) {
                return@observeForever
            }
            notifyCleanTip(notifyTipCleanDto.mAddress)
        }
    }

    private fun notifyCleanTip(address: String) {
        val appContext = AppContext.context
        // Returning here skips completeTipClean, so the tip is left uncompleted in the repository.
        if (!NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
            Logger2.debug(TAG, "notifyCleanTip no permission")
            return
        }
        val notificationManager =
            appContext.getSystemService(NotificationManager::class.java) as NotificationManager
        var notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID)
        // An existing channel is reused as it is, and only a newly built one gets high importance
        // and its sound cleared.
        if (notificationChannel == null) {
            notificationChannel = NotificationChannel(
                CHANNEL_ID,
                AppConfig2.getAppName(appContext),
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.setSound(null, null)
        }
        notificationManager.createNotificationChannel(notificationChannel)
        val template = Notification()
        template.`when` = System.currentTimeMillis()
        template.audioStreamType = -1
        template.icon = appContext.applicationInfo.icon
        val tipText = appContext.getString(com.ixlalor.twspods.R.string.melody_common_tip_clean_headset)
        // Content text is limited to 5120 characters
        val contentText: CharSequence = if (tipText.length > 5120) tipText.subSequence(0, 5120) else tipText
        // Clears the 0x10 bit, which the builder below reads as the auto-cancel flag, so
        // setAutoCancel receives false.
        template.flags = template.flags and 0x10.inv()
        // Most builder calls copy fields from the blank template or pass neutral values, so the
        // app icon and the tip text are what the notification shows.
        val notification = Notification.Builder(
            AppContext.context,
            CHANNEL_ID
        ).apply {
            setWhen(template.`when`)
            setSmallIcon(template.icon, template.iconLevel)
            setContent(template.contentView)
            setTicker(template.tickerText, null)
            setVibrate(template.vibrate)
            setLights(template.ledARGB, template.ledOnMS, template.ledOffMS)
            setOngoing((template.flags and 2) != 0)
            setOnlyAlertOnce((template.flags and 8) != 0)
            setAutoCancel((template.flags and 0x10) != 0)
            setDefaults(template.defaults)
            setContentTitle(null)
            setContentText(contentText)
            setContentInfo(null)
            setContentIntent(null)
            setDeleteIntent(template.deleteIntent)
            setFullScreenIntent(null, (template.flags and 0x80) != 0)
            setLargeIcon(null as Bitmap?)
            setNumber(0)
            setProgress(0, 0, false)
            setSubText(null)
            setUsesChronometer(false)
            setPriority(0)
            setShowWhen(true)
            setLocalOnly(false)
            setGroup(null)
            setGroupSummary(false)
            setSortKey(null)
            setCategory(null)
            setColor(0)
            setVisibility(0)
            setPublicVersion(null)
            setSound(template.sound, template.audioAttributes)
            setExtras(null)
            setRemoteInputHistory(null as Array<CharSequence>?)
            setBadgeIconType(0)
            setSettingsText(null)
            setShortcutId(null)
            setTimeoutAfter(0L)
            setGroupAlertBehavior(0)
            // CHANNEL_ID is a non-empty constant, so this block always runs and the notification
            // has no sound, defaults, lights or vibration.
            if (!TextUtils.isEmpty(CHANNEL_ID)) {
                setSound(null)
                setDefaults(0)
                setLights(0, 0, 0)
                setVibrate(null)
            }
            setAllowSystemGeneratedContextualActions(true)
            setBubbleMetadata(null)
        }.build()
        // The fixed id 2001 means each new tip replaces the one posted before instead of adding
        // another.
        notificationManager.notify(2001, notification)
        TipCleanRepositoryHolder.instance.completeTipClean(address)

        // Tracking is sent only when the repository returns an earphone for the address.
        EarphoneRepository.getInstance().getEarphone(address)?.let {
            AppTrackHelper.trackDraneBex(
                it.productId,
                address,
                EarphoneHelper.getDeviceName(it),
                1,
                1
            )
        }
    }

    companion object {
        private const val TAG = "DraneBexNotifyManager"
        private const val CHANNEL_ID = "headset_tip"
        /**
         * Created on first access under a lock, so concurrent first calls share one object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DraneBexNotifyManager() }
    }
}
