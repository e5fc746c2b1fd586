package com.garberex.appcompat.preference;

/**
 * Stand-in for the vendor UI library's divider-aware preference (com.garberex.appcompat.preference.b):
 * {@link #c()} tells whether the row's divider is on, {@link #d()} and {@link #e()} its start and end insets.
 */
public interface b {
    boolean c();

    int d();

    int e();
}
