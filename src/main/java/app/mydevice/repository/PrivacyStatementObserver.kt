/*
 * Tracks the privacy statement answer sent through content change URIs. Only PRIVACY events that
 * carry a data parameter set the repository's code and pass it to BindAccountManager; any other
 * event is ignored.
 */
package app.mydevice.repository

import android.database.ContentObserver
import android.net.Uri
import app.dorvelin.BindAccountManager
import app.utils.Logger2
import com.oplus.mydevices.sdk.constants.ContentEventType

private const val TAG = "TriangleMyDeviceRepository"

class PrivacyStatementObserver(private val repository: TriangleMyDeviceRepositoryImpl) :
    ContentObserver(null) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // A null URI or a missing event parameter ends handling here.
        val eventType = uri?.getQueryParameter("myDeviceEvent") ?: return
        if (eventType == ContentEventType.PRIVACY.typeKey) {
            uri?.getQueryParameter("data")?.let {
                // toBoolean is true only for "true", ignoring case, so any other text counts as
                // declined and stores 101.
                var accepted = it.toBoolean()
                if (accepted) {
                    repository.privacyStatementAccepted = 100
                } else {
                    repository.privacyStatementAccepted = 101
                }
                BindAccountManager.getInstance().setAuthResult(repository.privacyStatementAccepted, false)
                Logger2.info(
                    TAG,
                    "my-device statement change, is accepted:$accepted"
                )
            }
        }
    }
}
