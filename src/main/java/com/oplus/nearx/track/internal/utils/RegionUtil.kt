/*
 * Reads region settings from system properties, with each lookup trying several property keys in a
 * fixed order and taking the first non-empty value.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.Constants

object RegionUtil {

    private var TAG = "Track.RegionUtil"

    /**
     * Prefers REGION_OPLUS_PROPERTIES and falls back to REGION_PROPERTIES, returning an empty
     * string when neither is set.
     */
    internal fun getRegionCode(): String {
        val region = SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_OPLUS_PROPERTIES, "")
        return if (region.isEmpty()) {
            SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_PROPERTIES, "")
        } else region
    }

    /**
     * The order matters: the PIPELINE_R mask property is tried first, then the R mask, then the Q
     * mask, and finally REGION_OEM_PROPERTIES, whose value is returned even if it is empty.
     */
    internal fun getRegionMark(): String {

        var region = SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_MASK_PROPERTIES_PIPELINE_R, "")
        if (region.isNotEmpty()) {
            return region
        }
        region = SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_MASK_PROPERTIES_R, "")
        if (region.isNotEmpty()) {
            return region
        }
        region = SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_MASK_PROPERTIES_Q, "")
        if (region.isNotEmpty()) {
            return region
        }
        return SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_OEM_PROPERTIES, "")
    }
}
