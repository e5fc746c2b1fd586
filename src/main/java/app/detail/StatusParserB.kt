/*
 * Reads the "value" JSON of a reply Bundle as a ControlCommand; with a null bundle, a null string
 * is parsed.
 */
package app.detail

import android.os.Bundle
import app.utils.JsonUtils

object StatusParserB : (Bundle?) -> ControlCommand? {
    override fun invoke(bundle: Bundle?): ControlCommand? {
        return JsonUtils.fromJson(
            bundle?.getString("value"),
            ControlCommand::class.java
        )
    }
}
