/*
 * Reassembles a curve from numbered packets: addPacket files each packet's values by sequence
 * under one ear, isComplete compares the summed value count with the expected total, and the
 * PerfectData getters join each ear's packets in sequence order. The packet methods are
 * synchronized, so packets can arrive on one thread while another checks completion; the plain
 * setters and getters are not synchronized. isComplete can only return true after setTotalNum has
 * been given a positive total.
 */
package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A hearing curve that the earphones send in several numbered packets. Each packet's flag tells
 * the ear (1 left, otherwise right); the curve is complete once both ears together hold totalNum
 * values.
 */
public class FreqPacket {
    /**
     * A TreeMap keeps packets sorted by their unsigned sequence number, so join emits values in
     * sequence order whatever the arrival order.
     */
    private final Map<Integer, List<Float>> mLeft = new TreeMap<>();
    private final Map<Integer, List<Float>> mRight = new TreeMap<>();
    private String mAddress;
    private int mKey;
    private int mUid;
    private int mType;
    private int mTotalNum;
    private int mSamplingFrequency;
    private byte mEnhanceType;

    /**
     * Key under which the packets of one curve of one device are collected.
     */
    public static String getMapKey(String address, int key) {
        return address + "_" + key;
    }

    public synchronized void addPacket(String address, byte seq, byte flag, ArrayList<Float> values) {
        // The latest packet's address wins. The sequence byte is read unsigned, so 0xFF is filed
        // at 255 rather than -1, and a repeated sequence for the same ear replaces the earlier
        // values.
        this.mAddress = address;
        (flag == 1 ? this.mLeft : this.mRight).put(seq & 255, values);
    }

    public synchronized boolean isComplete() {
        // A total of zero or less never counts as complete. For example, total 10 with 6 left and
        // 4 right values is complete; values replaced by a repeated sequence are counted only
        // once.
        return this.mTotalNum > 0 && count(this.mLeft) + count(this.mRight) >= this.mTotalNum;
    }

    public synchronized List<Float> getLeftPerfectData() {
        return join(this.mLeft);
    }

    public synchronized List<Float> getRightPerfectData() {
        return join(this.mRight);
    }

    private static int count(Map<Integer, List<Float>> packets) {
        int total = 0;
        for (List<Float> values : packets.values()) {
            total += values.size();
        }
        return total;
    }

    private static List<Float> join(Map<Integer, List<Float>> packets) {
        List<Float> all = new ArrayList<>();
        for (List<Float> values : packets.values()) {
            all.addAll(values);
        }
        return all;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getKey() {
        return this.mKey;
    }

    public void setKey(int key) {
        this.mKey = key;
    }

    public int getUid() {
        return this.mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }

    public int getSamplingFrequency() {
        return this.mSamplingFrequency;
    }

    public void setSamplingFrequency(int samplingFrequency) {
        this.mSamplingFrequency = samplingFrequency;
    }

    public byte getEnhanceType() {
        return this.mEnhanceType;
    }

    public void setEnhanceType(byte enhanceType) {
        this.mEnhanceType = enhanceType;
    }
}
