/*
 * Resource root config parsed by SaveSampleAction, with two optional sample resources.
 */
package wellevel

import app.model.banner.ResourceRootConfig
import com.oplus.melody.model.zipdata.MelodyResourceDO

class GuideSampleResources : ResourceRootConfig() {
    var sample1: MelodyResourceDO? = null
    var sample2: MelodyResourceDO? = null
}
