/*
 * Works as a BiConsumer with two modes, picked by type, with its inputs captured in three fields.
 * Mode 0 ignores both arguments and passes the captured earphone VO and connection-state config to
 * the activity's onConfigLoaded. The other mode reads the second argument as a failure and only
 * logs it when it is non-null. On success it attaches a new firmware notification to the holder
 * for the captured address.
 */
package com.oplus.melody.component.discovery;

import app.model.banner.ConnectionStateConfig;
import app.utils.Logger2;
import app.executor.FragmentLoader;
import app.firmware.FirmwareNotification;
import app.firmware.FirmwareRepository;
import app.firmware.HolderFactory;

import java.util.function.BiConsumer;

public final class ResultConsumer2 implements BiConsumer {

    public final int type;

    public final Object first;

    public final Object second;

    public final Object third;

    public ResultConsumer2(Object obj, Object obj2, Object obj3, int type) {
        this.type = type;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                ((DiscoveryDialogActivity) this.first).onConfigLoaded((EarphoneVO) this.second, (ConnectionStateConfig) this.third);
                break;
            default:
                // In this mode first must be a FirmwareRepository and second and third must be
                // strings, or ClassCastException is thrown. The first argument is never read.
                FirmwareRepository firmwareRepository = (FirmwareRepository) this.first;
                String address = (String) this.second;
                String content = (String) this.third;
                Throwable th = (Throwable) obj2;
                if (th != null) {
                    Logger2.error("FirmwareRepository", "startForegroundUpgrade", th);
                    break;
                } else {
                    // Creates the holder for the address on first use, then updates it with a
                    // notification of the class named by content (none when no class has that name).
                    firmwareRepository.holders.computeIfAbsent(address, HolderFactory.FACTORY).setNotification((FirmwareNotification) FragmentLoader.load(content).create());
                    break;
                }
        }
    }
}
