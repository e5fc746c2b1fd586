package app.headset2

import androidx.fragment.app.u_2
import coil.size.Size
import sizing.ResolvedConstraints

/**
 * The `enabled` argument is not used.
 */
class AcceptAllSizeResolver(enabled: Boolean) : u_2(null) {
    /** Always accept [size] regardless of [constraints]. */
    override fun f(size: Size, constraints: ResolvedConstraints?): Boolean = true
}
