/*
 * Reads the "value" string of a reply Bundle and parses it as DeviceResourceInfo JSON; a null
 * bundle passes null through.
 */
package app.detail

import android.os.Bundle
import app.utils.JsonUtils
import com.oplus.melody.model.db.DeviceResourceInfo

object EntityParserB : (Bundle?) -> DeviceResourceInfo? {
    override fun invoke(bundle: Bundle?): DeviceResourceInfo? {
        return JsonUtils.fromJson(
            bundle?.getString("value"),
            DeviceResourceInfo::class.java
        )
    }
}
