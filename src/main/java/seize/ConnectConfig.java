/*
 * Holds one shared ConnectConfig in a lazily initialised holder; the constructor ignores its
 * argument.
 */
package seize;

import app.common2.BundleFactory;

public class ConnectConfig {

    public static class InstanceHolder {
        public static final ConnectConfig INSTANCE = new ConnectConfig(null);
    }

    public ConnectConfig(BundleFactory bundleFactory) {
    }

}
