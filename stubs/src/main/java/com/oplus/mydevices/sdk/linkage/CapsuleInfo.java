package com.oplus.mydevices.sdk.linkage;

/**
 * Stand-in for the "My Devices" SDK's capsule request: which device, its box image and video, the
 * title and summary, and the kind. The app sends it to the host as JSON.
 */
public class CapsuleInfo {
    private final String deviceId;
    private final String macAddress;
    private final String imageUri;
    private final String title;
    private final String summary;
    private final CapsuleType type;
    private final String videoUri;

    public CapsuleInfo(String deviceId, String macAddress, String imageUri, String title, String summary, CapsuleType type,
            String videoUri) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.imageUri = imageUri;
        this.title = title;
        this.summary = summary;
        this.type = type;
        this.videoUri = videoUri;
    }
}
