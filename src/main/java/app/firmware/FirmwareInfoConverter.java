/*
 * Converts a server FirmwareResponse into a FirmwareDTO for one device. It scans the response's
 * content entries in order and takes the first whose trimmed name matches VERSION_PATTERN. The
 * hardware group must equal the given hardware version or "all", and the vendor group must equal
 * the vendor code, which defaults to "0" when empty. The matched entry's URL, size, hash and
 * versions are copied into the DTO, which is published to the firmware LiveData of the holder for
 * deviceKey and then returned. No match throws with code 404, and a null response throws with code
 * 400.
 */
package app.firmware;

import android.text.TextUtils;

import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import common.CommonUtils;
import app.executor.MelodyException;
import db.FirmwareResponse;
import app.common2.BundleFactory;
import app.common2.StringUtils;
import app.common.ToastUtils;
import app.utils.Logger2;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;

public final class FirmwareInfoConverter implements Function {
    public final FirmwareRepository repository;
    public final String hardwareVersion;
    public final String softwareVersion;
    public final String vendorCode;
    public final String deviceKey;

    public FirmwareInfoConverter(FirmwareRepository firmwareRepository, String hardwareVersion, String softwareVersion, String vendorCode, String deviceKey) {
        this.repository = firmwareRepository;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.vendorCode = vendorCode;
        this.deviceKey = deviceKey;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        FirmwareRepository firmwareRepository = this.repository;
        String hardwareVersion = this.hardwareVersion;
        String softwareVersion = this.softwareVersion;
        String vendorCode = this.vendorCode;
        String deviceKey = this.deviceKey;
        FirmwareResponse firmwareResponse = (FirmwareResponse) value;
        Objects.requireNonNull(firmwareRepository);
        if (firmwareResponse != null) {
            Logger2.warn("FirmwareRepository", BundleFactory.join(StringUtils.toBuilder("convertFirmwareInfo ").append(firmwareResponse.getProductId()).append(" hard=").append(hardwareVersion).append(", soft="), softwareVersion, ", vendor=", vendorCode));
            // The default is applied before matching, so entries naming vendor "0" match an empty
            // code, and the DTO stores "0".
            if (TextUtils.isEmpty(vendorCode)) {
                vendorCode = "0";
            }
            FirmwareDTO firmwareDTO = new FirmwareDTO();
            firmwareDTO.setProductId(firmwareResponse.getProductId());
            firmwareDTO.setProductName(firmwareResponse.getName());
            firmwareDTO.setUpdateInfo(firmwareResponse.getUpdateInfo());
            // The first matching entry wins; later entries are never examined.
            Iterator it = ((List) CommonUtils.toList(firmwareResponse.getContent())).iterator();
            while (it.hasNext()) {
                FirmwareResponse.Entry entry = (FirmwareResponse.Entry) it.next();
                // Only the trimmed name is matched, but the untrimmed name is what gets logged and
                // stored. Group 2 is the hardware version, group 3 the software version and group
                // 4 the vendor code.
                Matcher matcher = FirmwareRepository.VERSION_PATTERN.matcher(entry.getName().trim());
                if (matcher.find()) {
                    String group = matcher.group(2);
                    // With hardware "A1" and vendor "0", a name whose group 2 is "ALL" (ignoring
                    // case) and group 4 is "0" matches, while a group 2 of "B2" is rejected.
                    if (!("all".equalsIgnoreCase(group) || TextUtils.equals(group, hardwareVersion)) || !TextUtils.equals(matcher.group(4), vendorCode)) {
                        Logger2.warn("FirmwareRepository", StringUtils.toBuilder("convertFirmwareInfo NOT_MATCH name=").append(entry.getName()).toString());
                    } else {
                        Logger2.warn("FirmwareRepository", StringUtils.toBuilder("convertFirmwareInfo MATCH name=").append(entry.getName()).toString());
                        String group2 = matcher.group(3);
                        firmwareDTO.setName(entry.getName());
                        firmwareDTO.setDownloadUrl(entry.getUrl());
                        firmwareDTO.setDownloadSize(entry.getSize());
                        firmwareDTO.setDownloadSha256(entry.getFirmwareSHA256());
                        // The software version comes from the file name, not the response, and it
                        // is the value AutoUpgradeDownloadStarter compares against the device.
                        firmwareDTO.setSoftwareVersion(group2);
                        // Group 2 is stored as found, so a wildcard match stores "all" rather than
                        // the device's hardware version.
                        firmwareDTO.setHardwareVersion(group);
                        firmwareDTO.setVendorCode(vendorCode);
                        // Update info from the entry overrides the product-level text only when it
                        // is non-empty.
                        if (!TextUtils.isEmpty(entry.getUpdateInfo())) {
                            firmwareDTO.setUpdateInfo(entry.getUpdateInfo());
                        }
                        // computeIfAbsent creates the holder on first use, and observers receive
                        // the DTO before it is returned to the chain.
                        ToastUtils.setValue(firmwareRepository.holders.computeIfAbsent(deviceKey, HolderFactory.FACTORY).firmwareLiveData, firmwareDTO);
                        return firmwareDTO;
                    }
                } else {
                    Logger2.warn("FirmwareRepository", StringUtils.toBuilder("convertFirmwareInfo NOT_FOUND name=").append(entry.getName()).toString());
                }
            }
            // The 404 message carries the queried values, so a mismatch can be traced.
            throw MelodyException.newExceptionWithCode("convertFirmwareInfo: not found pid='" + firmwareResponse.getProductId() + "' hw='" + hardwareVersion + "' sw='" + softwareVersion + "' vendor=" + vendorCode, HttpURLConnection.HTTP_NOT_FOUND);
        }
        throw MelodyException.newExceptionWithCode("convertFirmwareInfo: data is null", HttpURLConnection.HTTP_BAD_REQUEST);
    }
}
