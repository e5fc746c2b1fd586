/*
 * Gives every binding client the same Messenger, whose Handler runs on MessengerThreadHelper's
 * looper and passes each incoming message to MessageHandler kind 0 with this service. findHandler
 * turns a message code into the object that answers it, using the thousands of the code, so one
 * binder serves many repositories. StateCallback only writes the state it receives to the log.
 */
package com.oplus.melody.alive

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import app.account.AccountRepository
import app.detail.DetailRepository
import app.device.DeviceRepository
import app.dranebex.TipCleanRepositoryHolder
import app.equalizer.EqRepository
import app.executor.MessengerThreadHelper
import app.gamesound.ConnectionInfoProvider
import app.lifecycle.LifecycleObserverBase
import app.utils.Logger2
import app.prefs.PreferencesRepository
import bluetooth.bridge.DeviceManagerProvider
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.component.coveraction.DiscoveryActionManager
import com.oplus.melody.leaudio.model.LeAudioRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import download.DownloadRepository
import melody.whitelist.WhiteListRepository
import repository.gamesound.GameSoundRepository
import wrappers.MessageHandler

/**
 * The main process's message service, started by the Application and bound by the first screen
 * of each process. A message's code picks the repository that answers it: code / 1000 is the
 * range its client implementation sends in (1 this service's own commands, 3 earphones, 4 the
 * whitelist, ...). Messages are handled on the messenger thread.
 */
class MelodyAliveService : Service() {
    private val serverHandler = MelodyMessengerServerHandler()

    /**
     * Built on the first onBind and kept, so all clients share one binder and one handler, and
     * their messages are handled one at a time in arrival order.
     */
    private val messenger by lazy {
        Messenger(Handler(MessengerThreadHelper.looper, MessageHandler(this, 0)))
    }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    /**
     * Integer division picks the range: 3005 gives 3, the earphone repository, and 1999 gives 1,
     * this service's own handler. Codes below 1000, negative codes, ranges with no entry (such as
     * 2, 9, 14 to 16, 19 and 22) and anything above 27999 give null.
     */
    fun findHandler(what: Int): LifecycleObserverBase? = when (what / 1000) {
        1 -> serverHandler
        3 -> EarphoneRepository.getInstance()
        4 -> WhiteListRepository.getInstance()
        5 -> PreferencesRepository.getInstance()
        6 -> ZenModeRepository.getInstance()
        7 -> DownloadRepository.getInstance()
        8 -> DeviceManagerProvider.getInstance()
        10 -> EqRepository.getInstance()
        11 -> DetailRepository.getInstance()
        12 -> ConnectionInfoProvider.getInstance()
        13 -> DeviceRepository.getInstance()
        // This range answers with the ObtaTixConstants object itself, not with an instance fetched
        // through getInstance.
        17 -> ObtaTixConstants
        18 -> HearingEnhancementRepository.getInstance()
        20 -> DiscoveryActionManager.getInstance()
        21 -> AccountRepository.getInstance()
        23 -> TriangleHeadsetRepository.getInstance()
        24 -> TriangleMyDeviceRepository.getInstance()
        25 -> LeAudioRepository.getInstance()
        26 -> GameSoundRepository.getInstance()
        27 -> TipCleanRepositoryHolder.instance
        else -> null
    }

    /**
     * Follows the shared device state for the service (RunnableTask kind 4 observes
     * DeviceManagerProvider's state live data with it); callers show no further reaction, so
     * each state is only logged.
     */
    class StateCallback(private val service: MelodyAliveService) : (Boolean?) -> Unit {
        /**
         * A null state is logged as the text null; nothing else reacts to the state.
         */
        override fun invoke(state: Boolean?) {
            Logger2.info("MelodyAliveService", "device state changed: $state, service=$service")
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
