/*
 * Extends the base upgrade processor with sendPacket, through which a device's protocol packets
 * are handed to a subclass.
 */
package upgrade;

import upgradebase.BaseUpgradeProcessor;

import protocol.packet.Packet;

public abstract class UpgradeProcessor extends BaseUpgradeProcessor {
    public UpgradeProcessor(String mac) {
        super(mac);
    }

    public abstract void sendPacket(String device, Packet packet);
}
