/*
 * A plain enum of three capsule kinds with no fields or behaviour of its own.
 */
package mydevice;

/**
 * Kinds of capsule (the small status pop-up of the system "my devices" app) that the app asks for
 * an earphone: connect prompt, connected, low battery. The agent maps each to the SDK's capsule
 * type.
 */
public enum CapsuleKind {
    CONNECT,
    CONNECTED,
    LOW_BATTERY
}
