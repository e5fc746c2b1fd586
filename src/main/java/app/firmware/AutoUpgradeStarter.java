/*
 * Runs once the firmware file is ready and decides how the automatic upgrade begins. A fresh
 * earphone record must exist, have auto OTA enabled according to the repository and have
 * connection state 2, and the shared holder must move from status 1 to 2. When all of that holds,
 * a Bluetooth-connected device gets auto-connect set, with DirectConnectCompleteConsumer taking
 * over; any other device gets upgrade type 1 and an upgrade notice showing the file path. If any
 * check fails, the holder is moved from 1 to 4, which releases the claim taken during download.
 */
package app.firmware;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.bluetooth3.BluetoothDeviceUtils;
import app.common2.StringUtils;
import ui.ToastUtils;
import app.utils.AppContext;
import app.utils.Logger2;

import java.io.File;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * A Consumer of the downloaded File; the address, holder and earphone snapshot are captured at
 * construction.
 */
public final class AutoUpgradeStarter implements Consumer {
    public final FirmwareRepository repository;
    public final String address;
    public final FirmwareStateHolder upgradeStatus;
    public final EarphoneDTO earphoneDto;

    public AutoUpgradeStarter(FirmwareRepository firmwareRepository, String address, FirmwareStateHolder firmwareStateHolder, EarphoneDTO earphoneDTO) {
        this.repository = firmwareRepository;
        this.address = address;
        this.upgradeStatus = firmwareStateHolder;
        this.earphoneDto = earphoneDTO;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        FirmwareRepository firmwareRepository = this.repository;
        String address = this.address;
        FirmwareStateHolder firmwareStateHolder = this.upgradeStatus;
        EarphoneDTO earphoneDTO = this.earphoneDto;
        File file = (File) value;
        Objects.requireNonNull(firmwareRepository);
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
        // The compare-and-set comes last, so because && short-circuits, the status is consumed
        // only when every other check has passed.
        if (earphone != null && firmwareRepository.isAutoOtaEnabled(earphone.getAutoOTASwitch()) && earphone.getConnectionState() == 2 && firmwareStateHolder.compareAndSetStatus(1, 2)) {
            Logger2.info("FirmwareRepository", StringUtils.toBuilder("startAutoUpgradeInner startUpgrade. ").append(Logger2.maskAddress(address)).toString());
            // Once status is 2, a connected device does not show the notice here; the completion
            // consumer decides what happens next.
            if (BluetoothDeviceUtils.isBluetoothConnected(address)) {
                EarphoneRepository.getInstance().setAutoConnect(address, true).whenComplete(new DirectConnectCompleteConsumer(address, firmwareStateHolder, file, earphoneDTO));
                return;
            }
            firmwareStateHolder.setUpgradeType(1);
            ToastUtils.showUpgradeNotice(AppContext.context, 1, 1, address, file.getAbsolutePath());
        } else if (earphone == null) {
            Logger2.warn("FirmwareRepository", StringUtils.appendAddress(address, StringUtils.toBuilder("startAutoUpgradeInner IGNORE earphone is null, address=")));
            // The move to 4 takes effect only if the status is still 1, so a status already moved
            // elsewhere by another run is left alone.
            firmwareStateHolder.compareAndSetStatus(1, 4);
        } else {
            Logger2.warn("FirmwareRepository", StringUtils.toBuilder("startAutoUpgradeInner IGNORE status=").append(firmwareStateHolder.getStatus()).append(" autoOtaSwitch=").append(earphone.getAutoOTASwitch()).append(" connectionState=").append(earphone.getConnectionState()).append(" address=").append(Logger2.maskAddress(address)).toString());
            // This branch is also reached when the 1-to-2 swap itself failed; then the status is
            // no longer 1 and this call changes nothing.
            firmwareStateHolder.compareAndSetStatus(1, 4);
        }
    }
}
