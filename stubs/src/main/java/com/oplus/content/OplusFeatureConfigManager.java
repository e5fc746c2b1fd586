package com.oplus.content;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the vendor ROM's feature list (com.oplus.content.OplusFeatureConfigManager). The features
 * are named, comma-separated, in the system property {@code oplus.features}; without it the device has
 * none of them.
 */
public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();
    private final Set<String> features = new HashSet<>();

    private OplusFeatureConfigManager() {
        String list = System.getProperty("oplus.features", "");
        features.addAll(Arrays.asList(list.split(",")));
        features.remove("");
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether the ROM offers the named feature. */
    public boolean hasFeature(String name) {
        return features.contains(name);
    }
}
