/*
 * A stateless singleton function that turns a config file into a DeviceResourceConfig by
 * delegating to ZipConfigUtils.parseConfig. As a Kotlin Function1, it can be passed directly to
 * Kotlin code that maps a file to its config.
 */
package obtatix;

import app.model.banner.DeviceResourceConfig;
import app.utils2.ZipConfigUtils;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Reads the config of a product's downloaded control resource, whose detail image the dress list
 * shows as the cover of the default dress (SeriesImageUpdater).
 */
public final class DefaultSourceParser implements Function1<File, DeviceResourceConfig> {
    /**
     * One shared instance is enough because it holds no state.
     */
    public static final DefaultSourceParser INSTANCE = new DefaultSourceParser();

    private DefaultSourceParser() {
    }

    @Override
    public DeviceResourceConfig invoke(File file) {
        return ZipConfigUtils.parseConfig(file, DeviceResourceConfig.class);
    }
}
