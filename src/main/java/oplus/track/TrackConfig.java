/*
 * Holds the app, package and version names used for tracking. It defaults to empty strings, but
 * built instances copy the Builder fields as-is, so unset fields become null.
 */
package oplus.track;

public class TrackConfig {
    public static final TrackConfig DEFAULT = new TrackConfig();
    public String appName = "";
    public String packageName = "";
    public String versionName = "";

    public TrackConfig() {
    }

    public TrackConfig(Builder builder) {
        this.packageName = builder.packageName;
        this.versionName = builder.versionName;
        this.appName = builder.appName;
    }

    public static class Builder {
        public String appName;
        public String packageName;
        public String versionName;

        public TrackConfig build() {
            return new TrackConfig(this);
        }
    }
}
