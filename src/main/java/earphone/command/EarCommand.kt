package earphone.command

import app.config2.ObjectCopier
import i6.b

open class EarCommand(cmd: String?, earSide: String?) : ObjectCopier() {
    /**
     * Serialized under the key "cmd"; subclasses may override the property.
     */
    @b("cmd")
    open var cmd: String? = cmd

    @b("earside")
    var earSide: String? = earSide

}
