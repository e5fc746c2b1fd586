/*
 * Turns a BLE scan result into a ScanDevice by reading the manufacturer-specific data under three
 * company identifiers, tried in a fixed order, with a fallback that reads the advertised service
 * UUIDs instead. parseScanResult picks the branch, and most branches hand the bytes to
 * parseManufactureData. That method walks a flag-driven layout: three product-id bytes, two flag
 * bytes, two service-id bytes, then optional fields in a fixed order. readProductId repeats only
 * the header checks, and parseBatteryLevel and hasFlag decode single bytes and flag bits. Any
 * branch that yields a device gets the BluetoothDevice and RSSI attached at the end.
 */
package ble.rssi;

import app.config2.ProductInfo;
import app.executor.BluetoothHelper;
import app.utils.Logger2;
import devicelink.RlmLinkUtils;
import melody.whitelist.WhiteListRepository;
import product.ProductIdUtils;
import util.ToastUtils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class ScanResultParser {
    private static final UUID FAST_PAIRING_UUID = UUID.fromString("00009801-0000-1000-8000-00805f9b34fb");
    public static final int DEFAULT_FLAG = 0x0000;
    /**
     * The three identifiers below are tried in the order OPPO, realme, OnePlus, and the first one
     * present in the scan record decides the branch, so a record carrying several is parsed only
     * by the first.
     */
    private static final int MANUFACTURER_DATA_TYPE_OPPO = 0x79a;
    private static final int MANUFACTURER_DATA_TYPE_REALME = 0xa408;
    private static final int MANUFACTURER_DATA_TYPE_ONEPLUS = 0x72f;
    private static final String TAG = "ScanResultParser";

    /**
     * Returns null when the result or its scan record is null, when the chosen parser rejects the
     * bytes, or when the UUID fallback finds no device, no UUID list or an all-zero second
     * address.
     */
    public static ScanDevice parseScanResult(ScanResult result) {
        if (result == null || result.getScanRecord() == null) {
            Logger2.debug(TAG, "parseScanResult  data null , return");
            return null;
        }
        ScanDevice deviceAttribute = null;
        BluetoothDevice bluetoothDevice = result.getDevice();
        byte[] manufacturerDataBytes = result.getScanRecord().getManufacturerSpecificData(MANUFACTURER_DATA_TYPE_OPPO);
        if (manufacturerDataBytes != null) {
            deviceAttribute = parseManufactureData(bluetoothDevice, manufacturerDataBytes, false);
            if (deviceAttribute != null) deviceAttribute.setBrand("OPPO");
        } else if ((manufacturerDataBytes = result.getScanRecord().getManufacturerSpecificData(MANUFACTURER_DATA_TYPE_REALME)) != null) {
            // A record shorter than three bytes gets product id 0 and no whitelist lookup, so it
            // drops to the generic parser below, which rejects anything shorter than five bytes.
            int productId = manufacturerDataBytes.length >= 3 ? ToastUtils.bytesToInt(manufacturerDataBytes, 0, 3, false) : 0;
            ProductInfo productInfo = manufacturerDataBytes.length >= 3 ? WhiteListRepository.getInstance().getByProductId(productId) : null;
            if (productInfo != null) {
                if (manufacturerDataBytes.length >= 18) {
                    // Only records of at least 18 bytes whose bytes 5 and 6 read 0x9801 take this
                    // path; a whitelisted record that fails either test leaves deviceAttribute
                    // null.
                    boolean isRlm = ToastUtils.bytesToInt(manufacturerDataBytes, 5, 2, false) == 0x9801;
                    if (isRlm) {
                        // 解析BLE地址，即：parseManufactureData()函数同款方法
                        StringBuilder stringBuilder = new StringBuilder();
                        if (manufacturerDataBytes.length > 0) {
                            // Bytes 13 down to 9, then byte 8, are written as hex pairs, so the
                            // address is stored in reverse byte order, for example bytes 8..13 =
                            // 01 02 03 04 05 06 give "06:05:04:03:02:01".
                            for (int i = 13; i > 8; i--) {
                                stringBuilder.append(String.format("%02X", manufacturerDataBytes[i]));
                                stringBuilder.append(":");
                            }
                            stringBuilder.append(String.format("%02X", manufacturerDataBytes[8]));
                        }
                        String address = stringBuilder.toString();
                        Logger2.info("RlmProducts", " parseManufactureData rlm name = " + BluetoothHelper.instance.getDeviceName(bluetoothDevice) +
                                ", address = " + address + ", manufacturerDataBytes =  " + ToastUtils.toHexString(manufacturerDataBytes), null);
                        // An all-zero address produces no device, and a record whose box flag is
                        // clear is only logged, so both leave deviceAttribute null.
                        if (!"00:00:00:00:00:00".equals(address)) {
                            boolean boxOpened = RlmLinkUtils.isFlagSet(manufacturerDataBytes);
                            if (!boxOpened) {
                                Logger2.debug("RlmProducts", " parseManufactureData address = " + Logger2.mask(address)
                                    + " box not open , return");
                            } else {
                                deviceAttribute = new ScanDevice();
                                deviceAttribute.setAddress(address);
                                deviceAttribute.setName(productInfo.getName());
                                deviceAttribute.setFlag(0);
                                deviceAttribute.setType(1);
                                deviceAttribute.setColor(1);
                                deviceAttribute.setProductId(ToastUtils.bytesToInt(manufacturerDataBytes, 0, 3, false));
                                deviceAttribute.setPairingState(ToastUtils.bytesToInt(manufacturerDataBytes, 7, 1, false));
                                deviceAttribute.setBoxOpen(RlmLinkUtils.isFlagSet(manufacturerDataBytes));
                            }
                        }
                    }
                }
                if (deviceAttribute != null && TextUtils.isEmpty(deviceAttribute.getName())) {
                    deviceAttribute.setName(productInfo.getName());
                }
            } else {
                deviceAttribute = parseManufactureData(bluetoothDevice, manufacturerDataBytes, true);
                if (deviceAttribute != null && TextUtils.isEmpty(deviceAttribute.getName())) {
                    // The fallback lookup reads the first three bytes again with the last argument
                    // true, as parseManufactureData does, rather than false as at the top of this
                    // branch.
                    productId = ToastUtils.bytesToInt(manufacturerDataBytes, 0, 3, true);
                    productInfo = WhiteListRepository.getInstance().getByProductId(productId);
                    if (productInfo != null) deviceAttribute.setName(productInfo.getName());
                }
            }
            if (deviceAttribute != null) deviceAttribute.setBrand("realme");
        } else if ((manufacturerDataBytes = result.getScanRecord().getManufacturerSpecificData(MANUFACTURER_DATA_TYPE_ONEPLUS)) != null) {
            deviceAttribute = parseManufactureData(bluetoothDevice, manufacturerDataBytes, false);
            if (deviceAttribute != null) {
                deviceAttribute.setBrand("OnePlus");
                int productId = deviceAttribute.getProductId();
                // This exact id keeps its parsed values and only gains the earbud-status and
                // no-EarAccessBox settings.
                if (0x061014 == productId) {
                    deviceAttribute.setSupportEarBudsStatus(true);
                    deviceAttribute.setSupportEarAccessBox(false);
                    Logger2.debug("OpsProducts", "buds z2, not support EarAccessBox");
                } else if (((productId & 0xFFFF00) == 0x100100) ||
                        ((productId & 0xFFFF00) == 0x100200)) {
                    int realProductId = ProductIdUtils.getBaseProductId(productId);
                    deviceAttribute.setProductId(realProductId);
                    // the lowest byte of the advertised id carries the color index
                    deviceAttribute.setColor((productId & 0xFF) + 1);
                    // Pairing state 0 or 1 forces the box open and 3 forces it closed; any other
                    // state keeps the value decoded from the status byte.
                    if (deviceAttribute.getPairingState() == 0 || deviceAttribute.getPairingState() == 1) {
                        deviceAttribute.setBoxOpen(true);
                    } else if (deviceAttribute.getPairingState() == 3) {
                        deviceAttribute.setBoxOpen(false);
                    }
                    deviceAttribute.setSupportEarBudsStatus(true);
                    deviceAttribute.setSupportEarAccessBox(false);
                }
            }
        } else {
            List<ParcelUuid> notAuthorizedCheckList = result.getScanRecord().getServiceUuids();
            // Only a scan record carrying exactly five service UUIDs gets flag, type, pairing
            // state and second address; any other non-null list still yields a device with just
            // address and name.
            if (bluetoothDevice == null || notAuthorizedCheckList == null) return null;
            int tmpListSize = notAuthorizedCheckList.size();
            deviceAttribute = new ScanDevice();
            deviceAttribute.setAddress(bluetoothDevice.getAddress());
            deviceAttribute.setName(BluetoothHelper.instance.getDeviceName(bluetoothDevice));
            if (tmpListSize == 5) {
                String pairingServiceUuid = notAuthorizedCheckList.get(1).toString();
                String anotherAddress1 = notAuthorizedCheckList.get(2).toString();
                String anotherAddress2 = notAuthorizedCheckList.get(3).toString();
                String anotherAddress3 = notAuthorizedCheckList.get(4).toString();
                // Characters 4 to 7 of a UUID string are the hex digits after the leading "0000",
                // so "0000a1f0-..." gives flag 0xa = 10, type 1 and pairing state 0xf0 = 240.
                deviceAttribute.setFlag(Integer.parseInt(pairingServiceUuid.substring(4, 5), 16));
                deviceAttribute.setType(Integer.parseInt(pairingServiceUuid.substring(5, 6), 16));
                deviceAttribute.setPairingState(Integer.parseInt(pairingServiceUuid.substring(6, 8), 16));
                StringBuilder tmpBuilder = new StringBuilder(17);
                // Characters 4 and 5, then 6 and 7, of the fifth, fourth and third UUIDs are
                // joined, in that order, as colon-separated pairs.
                Arrays.asList(anotherAddress3, anotherAddress2, anotherAddress1).forEach(item -> tmpBuilder.append(item, 4, 6).append(":").append(item, 6, 8).append(":"));
                // Dropping the last character removes the trailing colon, leaving the 17
                // characters of a six-pair address, for example UUIDs "0000aabb", "0000ccdd" and
                // "0000eeff" in positions 2, 3 and 4 give "ee:ff:cc:dd:aa:bb".
                tmpBuilder.setLength(tmpBuilder.length() - 1);
                anotherAddress1 = tmpBuilder.toString();
                if ("00:00:00:00:00:00".equals(anotherAddress1)) {
                    Logger2.error(TAG, "return for anotherMacAddr is error !");
                    return null;
                } else {
                    deviceAttribute.setAnotherAddress(anotherAddress1.toUpperCase());
                }
            }
        }
        // The device and RSSI are attached here, once for every branch, so branches that return
        // null early never reach this step.
        if (deviceAttribute != null) {
            deviceAttribute.setBluetoothDevice(bluetoothDevice);
            deviceAttribute.setRssi(result.getRssi());
        }
        return deviceAttribute;
    }

    /**
     * Parses the manufacturer specific data of a fast pairing advertisement.
     */
    public static ScanDevice parseManufactureData(BluetoothDevice bluetoothDevice, byte[] manufacturerDataBytes, boolean isRealme) {
        // Five bytes cover the three product-id bytes and the two flag bytes; anything shorter is
        // rejected before any field is read.
        if (manufacturerDataBytes.length < 5) {
            return null;
        }

        // check flag
        int flags = ToastUtils.bytesToInt(manufacturerDataBytes, 3, 2, true);
        // Bit 0x0001 must be set for the record to be parsed at all; every later field is present
        // only when its own bit is set, and offset advances only past fields that are present, so
        // the blocks below must stay in this order to match the byte layout.
        if (!hasFlag(flags, 0x0001)) {
            return null;
        }
        int offset = 3 + 2;

        // check service id
        if (offset + 2 > manufacturerDataBytes.length) {
            return null;
        }

        int serviceId = ToastUtils.bytesToInt(manufacturerDataBytes, offset, 2, true);
        offset += 2;
        // Only service ids 0x9801 and 0x9803 are accepted, and the id is kept on the device as its
        // fast-pairing id.
        if ((serviceId != 0x9801) && (serviceId != 0x9803)) {
            return null;
        }

        // parse
        ScanDevice attribute = new ScanDevice();
        attribute.setFastPairingId(serviceId);
        attribute.setAddress(bluetoothDevice.getAddress());
        attribute.setName(BluetoothHelper.instance.getDeviceName(bluetoothDevice));
        attribute.setFlag(DEFAULT_FLAG);
        attribute.setType(1);

        // pairing state
        if (hasFlag(flags, 0x0002)) {
            if (offset + 1 > manufacturerDataBytes.length) {
                return null;
            }
            attribute.setPairingState(ToastUtils.bytesToInt(manufacturerDataBytes, offset, 1, true));
            offset += 1;
        }

        // address
        if (hasFlag(flags, 0x0004)) {
            // With flags 0x0007 the pairing state sits at byte 7 and the address at bytes 8 to 13,
            // so this check needs at least 14 bytes.
            if (offset + 6 > manufacturerDataBytes.length) {
                return null;
            }
            String address = ToastUtils.toAddressString(manufacturerDataBytes, offset, 6, true, ":");
            // For realme data the advertised address always replaces the device address, whatever
            // the comparison below finds.
            if (isRealme) attribute.setAddress(address.toUpperCase());
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                // When the advertised address equals the device's own address, the fixed value
                // "00:00:00:00:00:02" is stored as the second address instead of a copy of it.
                if (address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                    attribute.setAnotherAddress("00:00:00:00:00:02");
                } else {
                    attribute.setAnotherAddress(address.toUpperCase());
                    // Only a 0x9803 record with a non-zero advertised address also takes that
                    // address as the device address.
                    if (serviceId == 0x9803 && !address.equalsIgnoreCase("00:00:00:00:00:00")) {
                        Logger2.debug(TAG, "parseManufactureData scan address = " + Logger2.mask(address) +
                            ", device.getAddress() = " + Logger2.mask(bluetoothDevice.getAddress()));
                        attribute.setAddress(address.toUpperCase());
                    }
                }
            }
            offset += 6;
        }

        // earphone status
        if (hasFlag(flags, 0x0008)) {
            if (offset + 1 > manufacturerDataBytes.length) {
                return null;
            }
            attribute.setSupportEarBudsStatus(true);
            // Each bit is shifted down and masked with 1, so the sign extension of the byte does
            // not affect the tested bits; for example 0x05 gives box open, left 2 because bit 2 is
            // set, and right 1 because bit 3 is clear.
            int earPhoneStatus = manufacturerDataBytes[offset];
            boolean isLeftChargedInBox = ((earPhoneStatus >> 1) & 1) == 0;
            boolean isLeftInUse = ((earPhoneStatus >> 2) & 1) != 0;
            boolean isRightChargedInBox = ((earPhoneStatus >> 3) & 1) == 0;
            boolean isRightInUse = ((earPhoneStatus >> 4) & 1) != 0;
            boolean isBoxOpened = (earPhoneStatus & 0x01) != 0;
            boolean isFreemanModeOff = ((earPhoneStatus >> 6) & 1) == 0;
            attribute.setBoxOpen(isBoxOpened);
            attribute.setFreemanMode(isFreemanModeOff);
            // In-use takes priority over charging in the box, giving 2, then 1, then 0.
            if (isLeftInUse) {
                attribute.setLeftEarBudsStatus(2);
            } else if (isLeftChargedInBox) {
                attribute.setLeftEarBudsStatus(1);
            } else {
                attribute.setLeftEarBudsStatus(0);
            }
            if (isRightInUse) {
                attribute.setRightEarBudsStatus(2);
            } else if (isRightChargedInBox) {
                attribute.setRightEarBudsStatus(1);
            } else {
                attribute.setRightEarBudsStatus(0);
            }
            offset += 1;
        } else {
            attribute.setSupportEarBudsStatus(false);
        }

        // battery levels of left, right and box
        if (hasFlag(flags, 0x0010)) {
            if (offset + 3 > manufacturerDataBytes.length) {
                return null;
            }
            int leftEar = parseBatteryLevel(manufacturerDataBytes, offset + 0);
            int rightEar = parseBatteryLevel(manufacturerDataBytes, offset + 1);
            // The box byte is unsigned and decoded here rather than with parseBatteryLevel so that
            // a raw level of exactly 1 can be kept as 1 instead of being rounded up.
            int box = manufacturerDataBytes[offset + 2] & 0xFF;
            attribute.setLeftBatteryLevel(leftEar);
            attribute.setRightBatteryLevel(rightEar);
            boolean isBoxOpened = (box & 0x01) != 0;
            int boxZone = 0;
            if (isBoxOpened) {
                boxZone = (box >>> 1) & 0x7F;
                if (boxZone != 1) {
                    // Levels are rounded up to the next multiple of ten and capped, for example 75
                    // gives 80 and 100 gives 100, while a clear low bit leaves the box at 0.
                    boxZone = Math.min(((boxZone / 10) + 1) * 10, 100);
                }
            }
            attribute.setBoxBatteryLevel(boxZone);
            offset += 3;
        }

        // color
        if (hasFlag(flags, 0x0020)) {
            if (offset + 1 > manufacturerDataBytes.length) {
                return null;
            }
            attribute.setColor(ToastUtils.bytesToInt(manufacturerDataBytes, offset, 1, true));
            offset += 1;
        }

        // account binding and multi connection state
        if (hasFlag(flags, 0x0040)) {
            attribute.setEarphoneSupportBindAccount(true);
            // The multi-connection detail bits 0x0800, 0x1000, 0x2000, 0x4000 and 0x8000 are read
            // only when account binding is flagged, and the others only when 0x1000 is set.
            boolean isMulti = hasFlag(flags, 0x1000);
            attribute.setIsMultiConnectionOpened(isMulti);
            if (isMulti){
                boolean isAutoReconnectOn = !hasFlag(flags, 0x0800);
                attribute.setIsAnotherDeviceDorveLinOn(isAutoReconnectOn);
                boolean isBusy = hasFlag(flags, 0x2000);
                attribute.setIsInBusy(isBusy);
                boolean isCalling = hasFlag(flags, 0x4000);
                attribute.setIsInCalling(isCalling);
                boolean isScreenOn = hasFlag(flags, 0x8000);
                attribute.setScreenOn(isScreenOn);
            }

            Logger2.debug(TAG, "parseManufactureData getAddress  = " + Logger2.mask(attribute.getAddress())
                + ", pairingState = " + attribute.getPairingState()
                + ", isMultiConnectionOpened = " + isMulti
                + ", isAnotherDeviceDorveLinOn = " + attribute.isAnotherDeviceDorveLinOn()
                + ", isInBusy = " + attribute.isInBusy()
                + ", isInCalling = " + attribute.isInCalling()
                + ", isScreenOn = " + attribute.isScreenOn());
            if (offset + 1 > manufacturerDataBytes.length) {
                return null;
            }
            int lengthOfAccountKeyFilter = ToastUtils.bytesToInt(manufacturerDataBytes, offset, 1, true);
            offset += 1;
            Logger2.debug(TAG, "parseManufactureData lengthOfAccountKeyFilter  = " + lengthOfAccountKeyFilter);
            if (lengthOfAccountKeyFilter > 0) {
                // The filter is copied only if it fits within the remaining bytes; a longer length
                // is logged and the device is still returned without a filter.
                if (lengthOfAccountKeyFilter < manufacturerDataBytes.length - offset + 1) {
                    byte[] akf = new byte[lengthOfAccountKeyFilter];
                    System.arraycopy(manufacturerDataBytes, offset, akf, 0, lengthOfAccountKeyFilter);
                    attribute.setAccountKeyFilter(ToastUtils.toHexString(akf));
                } else {
                    Logger2.error(TAG, "parseManufactureData lengthOfAccountKeyFilter  = " + lengthOfAccountKeyFilter
                        + ", offset = " + offset + ",manufacturerDataBytes.length = " + manufacturerDataBytes.length);
                }
            }
        } else {
            attribute.setEarphoneSupportBindAccount(false);
        }

        // The product id is always taken from the first three bytes, after all optional fields,
        // and the whitelist name is used only if the device reported no name.
        int productId = ToastUtils.bytesToInt(manufacturerDataBytes, 0, 3, true);
        attribute.setProductId(productId);

        if (TextUtils.isEmpty(attribute.getName())) {
            ProductInfo productInfo = WhiteListRepository.getInstance().getByProductId(productId);
            if (productInfo != null) attribute.setName(productInfo.getName());
        }

        return attribute;
    }

    /**
     * Applies the same length, flag and service-id checks as parseManufactureData without building
     * a device, returning 0 whenever one fails.
     */
    public static int readProductId(byte[] manufacturerDataBytes) {
        if (manufacturerDataBytes.length < 5) {
            return 0;
        }

        // check flag
        int flags = ToastUtils.bytesToInt(manufacturerDataBytes, 3, 2, true);
        if (!hasFlag(flags, 0x0001)) {
            return 0;
        }
        int offset = 3 + 2;

        // check service id
        if (offset + 2 > manufacturerDataBytes.length) {
            return 0;
        }

        int serviceId = ToastUtils.bytesToInt(manufacturerDataBytes, offset, 2, true);
        if ((serviceId != 0x9801) && (serviceId != 0x9803)) {
            return 0;
        }

        return ToastUtils.bytesToInt(manufacturerDataBytes, 0, 3, true);
    }

    /**
     * A clear low bit means 0; otherwise the upper seven bits are rounded up to the next ten and
     * capped at 100, for example 0x97 has level 75 and returns 80.
     */
    public static int parseBatteryLevel(byte[] data, int startIndex) {
        int batteryStatus = data[startIndex] & 0xFF;
        boolean isCharged = (batteryStatus & 0x01) != 0;
        if (isCharged) {
            int level = (batteryStatus >>> 1) & 0x7F;
            return Math.min(((level / 10) + 1) * 10, 100);
        }
        return 0;
    }

    /**
     * Only the low 16 bits of src count, matching the two flag bytes read from the advertisement.
     */
    public static boolean hasFlag(int src, int flag) {
        return ((src & 0xFFFF) & flag) != 0;
    }
}
