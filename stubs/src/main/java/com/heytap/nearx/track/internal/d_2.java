package com.heytap.nearx.track.internal;

/**
 * Stand-in for the track config of the heytap NearX track SDK, under the scrambled name its users
 * give it; they only hold it.
 */
public class d_2 {
}
