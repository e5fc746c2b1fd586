/*
 * Holds one shared instance, created by the JVM the first time Holder.INSTANCE is read.
 */
package app.sdk;

/**
 * Marks the Bluetooth SDK as set up: MelodyBtManager.init stores the instance as its last step.
 */
public class BtSdkSettings {
    public static class Holder {
        public static final BtSdkSettings INSTANCE = new BtSdkSettings();
    }
}
