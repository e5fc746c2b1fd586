package app.headset2

import coil.memory.HardwareBitmapService
import coil.size.Size
import coil.util.Logger

/**
 * The `enabled` argument is not used.
 */
class AcceptAllSizeResolver(enabled: Boolean) : HardwareBitmapService(null) {
    /** Always accept [size] regardless of [constraints]. */
    override fun allowHardware(size: Size, constraints: Logger?): Boolean = true
}
