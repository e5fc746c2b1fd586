/*
 * A mutable holder with one public, untyped field that readers cast themselves.
 */
package model;

/**
 * Holds the System.nanoTime() value (a Long) of the last connection, read by
 * EarphoneTrackingTask case 1 to compute the connected duration; 0 or less means unknown.
 */
public final class TimestampedState {
    public Object timestamp;
}
