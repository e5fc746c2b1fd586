package com.oplus.melody.leaudio.model

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import app.process.ProcessUtils
import app.renmezo.RenmeZoRepositoryClientImpl
import app.renmezo.RenmeZoRepositoryServerImpl
import app.utils.AppContext
import com.oplus.melody.model.repository.earphone.SetCommandResult
import java.util.concurrent.CompletableFuture

/**
 * LE audio state of the earphones (LE-only devices, their group and the LE audio switch). The main
 * process gets the server implementation, any other process the client that asks it.
 */
abstract class LeAudioRepository {

    abstract fun changeRenmeZoMode(address: String?, open: Boolean): CompletableFuture<SetCommandResult>

    abstract fun getSwitchStatusChanged(): LiveData<String>

    abstract fun getGroupOtherDevice(address: String?): String?

    abstract fun isLeOnlyDevice(address: String?): Boolean

    abstract fun isRenmeZoDevice(device: BluetoothDevice?): Boolean

    abstract fun isRenmeZoOpen(address: String?): Boolean

    abstract fun requestRenmeZoInfo(address: String?)

    companion object {
        @Volatile
        private var instance: LeAudioRepository? = null

        @JvmStatic
        fun getInstance(): LeAudioRepository = instance ?: synchronized(this) {
            instance ?: (if (ProcessUtils.isMainProcess(AppContext.context)) RenmeZoRepositoryServerImpl()
            else RenmeZoRepositoryClientImpl()).also { instance = it }
        }
    }
}
