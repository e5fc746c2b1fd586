package app.hearing2

import app.model.banner.ResourceRootConfig
import com.oplus.melody.model.zipdata.MelodyResourceDO

/** Resource root config for background MP4 + audition MP3. */
class BackgroundResources: ResourceRootConfig() {
    var auditionMp3: MelodyResourceDO? = null
    /**
     * The background video resource; it is null until the config is parsed.
     */
    var bgMp4: MelodyResourceDO? = null

}
