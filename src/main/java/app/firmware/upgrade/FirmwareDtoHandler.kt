package app.firmware.upgrade

import com.oplus.melody.model.repository.firmware.FirmwareDTO

class FirmwareDtoHandler : (FirmwareDTO?) -> Unit {
    private final var fragment: FirmwareUpgradeFragment

    constructor(fragment2: FirmwareUpgradeFragment) : super() {
        this.fragment = fragment2
    }

    public override fun invoke(firmwareDTO: FirmwareDTO?) {
        // A null DTO is passed on unchanged, and the false flag marks this as not a retry.
        this.fragment.onFirmwareVersionFound(firmwareDTO, false)
    }
}
