/*
 * Captures the repository, the address and the attempt number so the start can be posted to run
 * later. run logs the attempt with the address masked and calls the repository's inner start.
 */
package app.firmware;

import app.utils.Logger2;

/**
 * Starts the automatic upgrade of one earphone, posted with a delay: attempt 0 is the first try,
 * 1 a retry after a failed upgrade.
 */
public final class AutoUpgradeTask implements Runnable {
    private final FirmwareRepository repository;
    private final String address;
    private final int attempt;

    public AutoUpgradeTask(FirmwareRepository repository, String address, int attempt) {
        this.repository = repository;
        this.address = address;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        Logger2.debug("FirmwareRepository", "auto upgrade attempt " + this.attempt + " " + Logger2.mask(this.address));
        this.repository.startAutoUpgradeInner(this.address);
    }
}
