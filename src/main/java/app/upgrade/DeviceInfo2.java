/*
 * Parses two bytes starting at offset: the first is the device type and the second holds flags.
 * offset + 1 must be inside the array.
 */
package app.upgrade;

import app.common2.StringUtils;

public class DeviceInfo2 {

    /**
     * 设备类型。
     */
    public final int deviceType;

    /**
     * 是否支持 OTA 升级功能。
     */
    public final boolean supportOta;

    /**
     * OTA 类型。
     */
    public final int otaType;

    public DeviceInfo2(int offset, byte[] cmdByteData) {
        // The byte is sign-extended, so a value above 127 becomes negative.
        deviceType = cmdByteData[offset];
        byte b = cmdByteData[offset + 1];

        // Bit 0 sets supportOta and bit 1 sets otaType; for example, a flag byte of 0x03 gives
        // true and 1.
        this.supportOta = (b & 0x01) != 0;
        this.otaType = (b & 0x02) != 0 ? 1 : 0;
    }

    @Override
    public String toString() {
        return StringUtils.newBuilder("Device type = ").append(deviceType).append(", support ota = ")
                .append(supportOta).append(", ota type = ").append(otaType).toString();
    }
}
