/*
 * Runs one of two deferred jobs, chosen by which constructor built the task. Kind 0 checks whether
 * the discovery dialog's video has reached an expected position and either defers the end handling
 * again or finishes it. Kind 1 applies a connection state change for a device to the earphone
 * repository server. Both kinds share the fields with different meanings: the state value is a
 * video position in the first and a connection state in the second.
 */
package com.oplus.melody.component.discovery;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.SppConnectCallback;

import app.bluetooth.state.ActivityResultHandler;
import app.executor.MelodyException;
import app.model.banner.ConnectionStateConfig;
import app.utils.Logger2;
import bluetooth.bridge.BluetoothReceiveDto;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public final class DelayedTask implements Runnable {
    public final int kind;

    /**
     * Earphone for kind 0, DeviceInfo for kind 1.
     */
    public final Object target;
    public final int state;
    /**
     * ConnectionStateConfig for kind 0, BluetoothReceiveDto for kind 1.
     */
    public final Object extra;
    /**
     * The activity for kind 0 and the repository server for kind 1.
     */
    public final Object activity;

    public DelayedTask(final DiscoveryDialogActivity activity, final int state, final EarphoneVO target, final ConnectionStateConfig extra) {
        this.kind = 0;
        this.activity = activity;
        this.state = state;
        this.target = target;
        this.extra = extra;
    }

    public DelayedTask(final EarphoneRepositoryServerImpl activity, final DeviceInfo target, final int state, final BluetoothReceiveDto extra) {
        this.kind = 1;
        this.activity = activity;
        this.target = target;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.activity;
                final int state = this.state;
                final EarphoneVO discoveryDevice = (EarphoneVO) this.target;
                final ConnectionStateConfig connectionStateConfig = (ConnectionStateConfig) this.extra;
                final long currentPosition = discoveryDialogActivity.mVideoView.getCurrentPosition();
                // Allows 16 ms of slack. With state 3000, position 2980 gives 2996 <= 3000, so a
                // still-playing video defers again. Position 2990 gives 3006, which falls inside
                // the slack, so onVideoEnd runs. A video that is not playing always ends at once.
                if (currentPosition + 16L <= state && discoveryDialogActivity.mVideoView.isPlaying()) {
                    Logger2.debug("DiscoveryDialogActivity", "onVideoEndDelayed expect " + state + " but " + currentPosition);
                    discoveryDialogActivity.onVideoEndDelayed(discoveryDevice, connectionStateConfig, state);
                    break;
                }
                discoveryDialogActivity.onVideoEnd(discoveryDevice, connectionStateConfig);
                break;
            }
            default: {
                final EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.activity;
                final DeviceInfo deviceInfo = (DeviceInfo) this.target;
                final int state2 = this.state;
                final BluetoothReceiveDto bluetoothReceiveDto = (BluetoothReceiveDto) this.extra;
                final AtomicInteger requestId = EarphoneRepositoryServerImpl.COUNTER;
                // Device info is refreshed before either state branch, so both see the new values.
                earphoneRepositoryServerImpl.updateDeviceInfo(deviceInfo);
                // State 2 counts as connected. The work queued with runWhenReady depends on SPP
                // support; then the connection is reported with source "ACL" and the connected
                // state is updated for the address.
                if (state2 == 2) {
                    if (deviceInfo.isSupportSpp()) {
                        earphoneRepositoryServerImpl.runWhenReady(bluetoothReceiveDto, new SppConnectCallback(earphoneRepositoryServerImpl, bluetoothReceiveDto, 0));
                    }
                    else {
                        earphoneRepositoryServerImpl.runWhenReady(bluetoothReceiveDto, new ActivityResultHandler(earphoneRepositoryServerImpl, 5));
                    }
                    earphoneRepositoryServerImpl.onDeviceConnected(deviceInfo, "ACL");
                    earphoneRepositoryServerImpl.updateConnectedState(deviceInfo.getDeviceAddress());
                }
                else {
                    // Any other state removes the pending connect future for the address and fails
                    // it, with the state in the message, so its waiters are released. With no
                    // pending future nothing else happens.
                    final CompletableFuture remove = earphoneRepositoryServerImpl.mConnectFutures.remove(deviceInfo.getDeviceAddress());
                    if (remove != null) {
                        remove.completeExceptionally(MelodyException.newException("ACL connect state changed " + state2));
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
}
