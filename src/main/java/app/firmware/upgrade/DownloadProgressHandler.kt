package app.firmware.upgrade

class DownloadProgressHandler : (Int) -> Unit {
    private final var receiver: FirmwareUpgradeFragment

    constructor(receiver2: FirmwareUpgradeFragment) : super() {
        this.receiver = receiver2
    }

    public override fun invoke(progress: Int) {
        // This forwards to a static helper with the fragment as an explicit receiver.
        FirmwareUpgradeFragment.onDownloadProgress(this.receiver, progress)
    }
}
