package fragment

import androidx.fragment.app.u_2

object FragmentHolder {
    /**
     * One shared, mutable slot for the whole process; it starts as null and any caller can replace
     * it.
     */
    @JvmField
    var reporter: u_2? = null
}
