/*
 * Sends both sync requests through MessengerClientHelper as messages with a null payload, told
 * apart only by their numeric codes.
 */
package app.mydevice.repository

import app.executor.MessengerClientHelper
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository

class TriangleHeadsetRepositoryImpl : TriangleHeadsetRepository() {
    override fun syncHostTriangleVersionInfoToEarphone() {
        MessengerClientHelper.send(23002, null)
    }

    override fun syncRelatedDeviceInfoToEarphone() {
        MessengerClientHelper.send(23001, null)
    }
}
