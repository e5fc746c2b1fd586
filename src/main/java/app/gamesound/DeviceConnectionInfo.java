/*
 * Plain data holder for a connection report. It holds an address and a list of DeviceElement
 * entries, each with its own address, connection state, device name, flag and length string.
 */
package app.gamesound;

import app.config2.ObjectCopier;

import java.util.List;

public class DeviceConnectionInfo extends ObjectCopier {
    private String mAddress;
    private List<DeviceElement> mElements;

    /**
     * Entry type with getters and setters only; its fields stay null or 0 until set.
     */
    public static final class DeviceElement extends ObjectCopier {
        private String mAddress;
        private int mConnectionState;
        private String mDeviceName;
        private int mFlag;
        private String mLength;

        public String getAddress() {
            return this.mAddress;
        }

        public int getConnectionState() {
            return this.mConnectionState;
        }

        public String getDeviceName() {
            return this.mDeviceName;
        }

        public int getFlag() {
            return this.mFlag;
        }

        public String getLength() {
            return this.mLength;
        }

        public void setAddress(String str) {
            this.mAddress = str;
        }

        public void setConnectionState(int connectionState) {
            this.mConnectionState = connectionState;
        }

        public void setDeviceName(String str) {
            this.mDeviceName = str;
        }

        public void setFlag(int flag) {
            this.mFlag = flag;
        }

        public void setLength(String str) {
            this.mLength = str;
        }
    }

    public String getAddress() {
        return this.mAddress;
    }

    public List<DeviceElement> getElements() {
        return this.mElements;
    }

    public void setAddress(String str) {
        this.mAddress = str;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show through
     * getElements, and null is accepted.
     */
    public void setElements(List<DeviceElement> list) {
        this.mElements = list;
    }
}
