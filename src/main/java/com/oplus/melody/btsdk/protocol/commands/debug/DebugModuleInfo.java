/*
 * Immutable module entry decoded straight from a byte array at an offset the caller chooses.
 */
package com.oplus.melody.btsdk.protocol.commands.debug;

/**
 * One debug module of the earphones, read from two bytes of the feature answer: its id, then
 * whether its debug output is on (1).
 */
public class DebugModuleInfo {
    private final int mModuleId;
    private final int mState;

    public DebugModuleInfo(int offset, byte[] data) {
        // Masking with 255 makes the signed byte 0..255 (byte -1 gives 255); data needs offset + 2
        // bytes, or indexing throws.
        this.mModuleId = data[offset] & 255;
        this.mState = data[offset + 1] & 255;
    }

    public int getModuleId() {
        return this.mModuleId;
    }

    public int getState() {
        return this.mState;
    }

    @Override
    public String toString() {
        return "Module{id=" + this.mModuleId + ", state=" + this.mState + "}";
    }
}
