/*
 * Holds a command and an ear side, serialized by Gson under the keys "cmd" and "earside".
 */
package earphone.command

import app.config2.ObjectCopier
import com.google.gson.annotations.SerializedName

open class EarCommand(cmd: String?, earSide: String?) : ObjectCopier() {
    @SerializedName("cmd")
    open var cmd: String? = cmd

    @SerializedName("earside")
    var earSide: String? = earSide

}
