/*
 * Serves as a one-argument callback that receives a spatializer type, logs it with the bound
 * address, and stores it in ZendeDexCache.spatialTypes under that address.
 */
package app.melody2

import kotlin.jvm.internal.Lambda
import analytics.ZendeDexCache
import app.utils.Logger2

class SpatialTypeCallback(@JvmField val address: String) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(type: Int) {
        val spatialType = type

        Logger2.debug("ZendeDexHelper", "initSpatialViewModel.getSpatializerType, address: " + address + ", spatialType: " + spatialType, null)
        ZendeDexCache.spatialTypes.put(address, spatialType)
    }
}
