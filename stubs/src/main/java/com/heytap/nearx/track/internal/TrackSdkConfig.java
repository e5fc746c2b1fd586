package com.heytap.nearx.track.internal;

/**
 * Stand-in for the track config of the heytap NearX track SDK; its users only hold it.
 */
public class TrackSdkConfig {
}
