package com.garberex.component.responsiveui.status;

/**
 * Stand-in for the vendor UI library's window layout feature
 * (com.garberex.component.responsiveui.status.WindowFeature), which {@code ResponsiveUIFeature} hands to its
 * observers; the app reads none of its members.
 */
public class WindowFeature {
}
