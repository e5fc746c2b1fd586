/*
 * Routes an asynchronous result back to its owner together with the stored int. Kind 0 hands the
 * earphone to the discovery activity to apply its state. Any other kind passes a set-command
 * result to the sync helper's static handler.
 */
package com.oplus.melody.component.discovery;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.melody.equalizer.DeviceSyncHelper;

import java.util.function.Consumer;

public final class DiscoveryResultConsumer implements Consumer {
    public final int kind;
    public final Object owner;
    public final int value;

    public DiscoveryResultConsumer(Object obj, int value, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((DiscoveryDialogActivity) this.owner).applyDeviceState((EarphoneVO) obj, this.value);
                return;
            default:
                DeviceSyncHelper.handleSetCommandResult((DeviceSyncHelper) this.owner, this.value, (SetCommandResult) obj);
                return;
        }
    }
}
