/*
 * Parses the JSON string under a reply Bundle's "value" key into a DeviceResourceInfo; a null
 * bundle yields a null string.
 */
package app.detail

import android.os.Bundle
import app.utils.JsonUtils
import com.oplus.melody.model.db.DeviceResourceInfo

object EntityParserA : (Bundle?) -> DeviceResourceInfo? {
    override fun invoke(bundle: Bundle?): DeviceResourceInfo? {
        return JsonUtils.fromJson(
            bundle?.getString("value"),
            DeviceResourceInfo::class.java
        )
    }
}
