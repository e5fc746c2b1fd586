package upgradebase;

/**
 * One entry of the upgrade information that the earphones report, kept by the upgrade processor
 * for the length of an upgrade.
 */
public class UpgradeInfoItem {
}
