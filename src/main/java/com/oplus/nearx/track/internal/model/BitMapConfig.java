/*
 * Holds two mutable flags, reported by toString as sendToDcc and sendToAI, which are set through
 * the two-argument constructor or the setters.
 */
package com.oplus.nearx.track.internal.model;

/**
 * 实体类保存，
 * 是否将数据发送至DCC
 * 是否发送给AI
 */

public class BitMapConfig {

    private boolean sendToDcc;
    private boolean sendToAI;

    public BitMapConfig(boolean sendToDcc, boolean sendToAI) {
        this.sendToDcc = sendToDcc;
        this.sendToAI = sendToAI;
    }

    /**
     * Leaves both flags at the Java default of false until a setter is called.
     */
    public BitMapConfig() {

    }

    public boolean isSendToAI() {
        return sendToAI;
    }

    public boolean isSendToDcc() {
        return sendToDcc;
    }

    public void setSendToAI(boolean sendToAI) {
        this.sendToAI = sendToAI;
    }

    public void setSendToDcc(boolean sendToDcc) {
        this.sendToDcc = sendToDcc;
    }

    @Override
    public String toString() {
        return "BitMapConfig{" +
                "sendToDcc=" + sendToDcc +
                ", sendToAI=" + sendToAI +
                '}';
    }
}
