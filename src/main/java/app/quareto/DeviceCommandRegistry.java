/*
 * Keeps, per device address, the set of command IDs that the device reported it supports, and
 * answers whether a command may be sent to it. One lazily created instance holds a concurrent map
 * from address to set. setCapabilities fills an address's set from a bitmask reply, and
 * supportsCommand reads it. Commands listed in CommandTables.simpleCommands are accepted for any
 * non-null address, even before its capabilities are known.
 */
package app.quareto;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import protocol.packet.CommandTables;

/**
 * 设备命令注册表
 */
public class DeviceCommandRegistry {
    public static final Object instanceLock = new Object();
    public static volatile DeviceCommandRegistry instance;
    public ConcurrentHashMap<String, HashSet<Integer>> deviceCommands;

    public DeviceCommandRegistry() {
        this.deviceCommands = new ConcurrentHashMap<String, HashSet<Integer>>();
        DeviceInfoManager.getInstance();
    }

    /**
     * Double-checked locking: because the field is volatile, threads that skip the lock still see
     * the fully built instance.
     */
    public static DeviceCommandRegistry getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DeviceCommandRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Registers what the earphone answered to the capability query: from offset on, bit i (of
     * byte i / 8, lowest bit first) stands for the commands of row i of CommandTables.commandIds.
     */
    public void setCapabilities(String address, byte[] data, int offset) {
        HashSet<Integer> commands = new HashSet<>();
        // The loop stops at the end of the table or of data, whichever comes first, so a short
        // reply leaves later rows unsupported; e.g. with offset 2, row 10 reads bit 2 of data[3].
        for (int row = 0; row < CommandTables.commandIds.length && offset + row / 8 < data.length; row++) {
            if ((data[offset + row / 8] & (1 << (row % 8))) != 0) {
                for (int command : CommandTables.commandIds[row]) {
                    commands.add(command);
                }
            }
        }
        // Replaces, rather than merges with, any earlier set stored for this address.
        deviceCommands.put(address, commands);
    }

    public HashSet<Integer> getCommands(String address) {
        return deviceCommands.get(address);
    }

    public boolean supportsCommand(String address, int command) {
        if (address == null) {
            return false;
        } else {
            HashSet<Integer> commands;
            if (CommandTables.simpleCommands.contains(Integer.valueOf(command))) {
                return true;
            } else {
                commands = deviceCommands.get(address);
                if (commands == null) {
                    return false;
                }
            }
            return commands.contains(Integer.valueOf(command));
        }
    }
}
