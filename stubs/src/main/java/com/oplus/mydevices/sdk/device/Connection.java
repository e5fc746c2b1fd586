package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's connection record of a device card: the state and the times
 * of the last connect and disconnect.
 */
public class Connection {
    private ConnectState connectState;
    private long lastConnectTime;
    private long lastDisconnectTime;

    public Connection(ConnectState connectState, long lastConnectTime, long lastDisconnectTime) {
        this.connectState = connectState;
        this.lastConnectTime = lastConnectTime;
        this.lastDisconnectTime = lastDisconnectTime;
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    @Override
    public String toString() {
        return "Connection(" + connectState + ", " + lastConnectTime + ", " + lastDisconnectTime + ")";
    }
}
