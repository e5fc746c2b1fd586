/*
 * An immutable value carrying one capsule request: the constructor takes all six values in a fixed
 * order and the getters hand them back unchanged.
 */
package mydevice.agent;

import mydevice.CapsuleKind;

/**
 * A capsule the app asks the "my devices" app to show for an earphone: its address, the kind, the
 * box image and video URIs, the title and the line under it.
 */
public class CapsuleInfo2 {
    private final String address;
    /**
     * Typed as the app's own CapsuleKind, not the SDK's capsule type.
     */
    private final CapsuleKind capsuleType;
    private final String imageUri;
    private final String videoUri;
    private final String title;
    private final String subTitle;

    /**
     * Stores the arguments as given, with no null or format checks. Five of the six are Strings,
     * so swapping image and video, or title and subtitle, still compiles.
     */
    public CapsuleInfo2(String address, CapsuleKind capsuleType, String imageUri, String videoUri, String title, String subTitle) {
        this.address = address;
        this.capsuleType = capsuleType;
        this.imageUri = imageUri;
        this.videoUri = videoUri;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getAddress() {
        return address;
    }

    public CapsuleKind getCapsuleType() {
        return capsuleType;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
