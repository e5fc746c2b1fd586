/*
 * Base class for firmware upgrade processors, each bound to the single address it was built with.
 * Subclasses implement starting from a file list with a progress listener, cancelling, and
 * reporting whether an upgrade is running.
 */
package upgradebase;

import app.upgrade.UpgradeFileInfo;

import java.util.List;

/**
 * Upgrades the firmware of the earphones at one address.
 */
public abstract class BaseUpgradeProcessor {
    public final String address;

    public BaseUpgradeProcessor(String address) {
        this.address = address;
    }

    /**
     * Starts sending the files; false when none can be sent.
     */
    public abstract boolean startUpgrade(List<UpgradeFileInfo> fileList, UpgradeListener listener);

    public abstract boolean cancelUpgrade();

    public abstract boolean isUpgrading();
}
