/*
 * Holds a log tag and earDetectData, where UpdateSourceAction publishes each parsed device
 * resource config.
 */
package wellevel

import androidx.lifecycle.ViewModel
import app.model.banner.DeviceResourceConfig
import app.network2.ControlPresenter

class EarDetectViewModel : ViewModel() {
    val tag: String = "EarDetectViewModel"

    val earDetectData: ControlPresenter<DeviceResourceConfig?> = ControlPresenter()
}
