/*
 * Decides whether device storage is too low, reports it, and can close the app. isLowStorage takes
 * free space from getStorageFreeSpace, which reads a volume chosen by findVolumeInfo through
 * reflective calls. It compares that space with a threshold kept in default shared preferences and
 * set by setStorageLowSize. Both checks run only for two fixed package names; any other package, a
 * missing volume or a failure yields "not low". lowStorageReported is process-wide state that
 * limits database-init reports to one.
 */
package app.utils2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.storage.StorageManager
import androidx.preference.PreferenceManager
import app.executor.MelodyTask
import app.executor.ThreadPools
import app.executor.FragmentLoader
import app.track.AppTrackHelper
import app.utils.AppContext
import app.utils.Logger2
import java.io.File
import java.util.concurrent.TimeUnit

object LowStorageHelper {

    private const val TAG_LOW_STORAGE = "LowStorageHelper"
    /**
     * Set on the first low result from database init and never cleared, so that path reports at
     * most once per process.
     */
    private var lowStorageReported = false
    private val prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
    @JvmField
    var dialog: androidx.appcompat.app.AlertDialog? = null

    /** Reflective calls and field reads on this instance. */
    private fun Any?.reflect(): FragmentLoader = FragmentLoader(this?.javaClass).also { it.target = this }

    fun findVolumeInfo(context: Context): Any? {
        try {
            val storageManager = context.getSystemService("storage") as? StorageManager
            // Anything other than a List from the reflective call becomes null, and the loop is
            // skipped.
            val volumes = storageManager.reflect().invoke("getVolumes") as? List<*>
            volumes?.forEach { volume ->
                volume?.let {
                    if (it.reflect().getValue("type") == 1) {
                        // Non-local return out of the inline forEach: the first volume whose
                        // "type" equals 1 ends the search.
                        return volume
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG_LOW_STORAGE, "findVolumeInfo error: $e")
        }
        Logger2.info(TAG_LOW_STORAGE, "findVolumeInfo can not found volume.")
        return null
    }

    fun getStorageFreeSpace(context: Context): Long {
        val isMelodyApp = "com.oplus.melody" == context.packageName
        val isOpoPodsApp = "com.coloros.oppopods" == context.packageName
        if (!isMelodyApp && !isOpoPodsApp) {
            Logger2.debug(TAG_LOW_STORAGE, "getStorageFreeSpace, !isMelodyApp and !isOpoPodsApp, return MAX_VALUE.")
            return Long.MAX_VALUE
        }
        try {
            val volumeInfo = findVolumeInfo(context)
            if (volumeInfo != null) {
                // A missing or non-Boolean result counts as not readable.
                val isMountedReadable = volumeInfo.reflect().invoke("isMountedReadable") as? Boolean ?: false
                if (isMountedReadable) {
                    val file = (volumeInfo.reflect().invoke("getPath") as? File)
                    if (file != null) {
                        Logger2.debug(TAG_LOW_STORAGE, "getStorageFreeSpace, freeSpace = ${file.freeSpace / 1000000L}MB")
                        // freeSpace is in bytes; the log divides by 1,000,000 to show MB.
                        return file.freeSpace
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG_LOW_STORAGE, "getStorageFreeSpace error: $e")
        }
        // Every failure path ends here, and Long.MAX_VALUE makes isLowStorage answer false.
        return Long.MAX_VALUE
    }

    @JvmStatic
    fun isLowStorage(context: Context, fromDBInit: Boolean): Boolean {
        val isMelodyApp = "com.oplus.melody" == context.packageName
        val isOpoPodsApp = "com.coloros.oppopods" == context.packageName
        if (!isMelodyApp && !isOpoPodsApp) {
            Logger2.info(TAG_LOW_STORAGE, "isLowStorage, !isMelodyApp and !isOpoPodsApp, return false.")
            return false
        }
        try {
            val freeSpace = getStorageFreeSpace(context)
            val storageLowSize = prefs.getLong("storage_low_size", 500000000)
            // Low means below the stored threshold plus a 100,000,000-byte margin; with the
            // default 500,000,000, 550,000,000 bytes free is under 600,000,000, so storage counts
            // as low.
            val isLowStorage = freeSpace < storageLowSize + 100000000
            if (isLowStorage) {
                // Database-init checks are tracked only once per process, while checks from the
                // dialog path are tracked every time.
                if (fromDBInit) {
                    if (!lowStorageReported) {
                        AppTrackHelper.trackErrorMsg(5, "isLowStorage, fromDBInit, freeSpace: ${freeSpace / 1000000L}, lowSize: ${storageLowSize / 1000000L}")
                    }
                    lowStorageReported = true
                } else {
                    AppTrackHelper.trackErrorMsg(5, "isLowStorage, fromDialog, freeSpace: ${freeSpace / 1000000L}, lowSize: ${storageLowSize / 1000000L}")
                }
            }
            Logger2.info(TAG_LOW_STORAGE, "isLowStorage, freeSpace = ${freeSpace / 1000000L}MB, lowSize = ${storageLowSize / 1000000L}MB, isLow = $isLowStorage")
            return isLowStorage
        } catch (e: Exception) {
            Logger2.error(TAG_LOW_STORAGE, "isLowStorage error: $e")
        }
        return false
    }

    @JvmStatic
    fun safelyExit(context: Context) {
        try {
            Logger2.debug(TAG_LOW_STORAGE, "safelyExit, $context")
            (context as? Activity)?.finish()
            // The Activity, if there is one, is finished first; SAFE_EXIT then runs 300 ms later
            // on the scheduled executor.
            ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(MelodyTask.SAFE_EXIT, 300L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            Logger2.error(TAG_LOW_STORAGE, "safelyExit: ", e)
        }
    }

    @SuppressLint("ApplySharedPref")
    fun setStorageLowSize(storageLowSize: Long) {
        // commit writes synchronously and returns whether it succeeded, hence the lint
        // suppression; inside run, this is that Boolean.
        prefs.edit().putLong("storage_low_size", storageLowSize).commit().run {
            Logger2.debug(TAG_LOW_STORAGE, "setStorageLowSize result: $this, storageLowSize: $storageLowSize")
        }
    }
}
