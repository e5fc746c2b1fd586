/*
 * Wraps two result callbacks in one Consumer class, chosen by kind. Kind 0 logs and answers a
 * messenger request, converting the received value to a bundle. Kind 1 takes a device resource
 * config and uses its discovery states to choose how long the discovery dialog stays open. It also
 * decides whether the content view updates at once. It then schedules the dialog's close runnable
 * on the activity handler.
 */
package app.executor;

import android.os.Message;

import app.model.banner.ConnectionStateConfig;
import app.model.banner.DiscoveryStateSet;
import app.utils.Logger2;
import app.model.banner.DeviceResourceConfig;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;

import java.util.Objects;
import java.util.function.Consumer;

public final class MessageOrDialogConsumer implements Consumer {
    // 0: complete a messenger request, 1: schedule closing the discovery dialog
    public final int kind;
    /**
     * Holds the request Message for kind 0 and the ConnectedViewState for kind 1; accept casts it
     * by kind.
     */
    public final Object payload;

    /**
     * Kind 0 uses this only for logging; kind 1 passes it to ConnectedViewState.update as the
     * state to show.
     */
    public final int requestId;

    public MessageOrDialogConsumer(int requestId, Message message) {
        this.kind = 0;
        this.requestId = requestId;
        this.payload = message;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                int id = this.requestId;
                Message message = (Message) this.payload;
                Logger2.debug("MelodyMessengerServerHelper", "complete " + id + " END " + message.what + " id=" + message.arg1 + "_" + message.arg2);
                MessengerServerHelper messengerServerHelper = MessengerServerHelper.INSTANCE;
                // The reply goes to the original message, which carries where to send it; the
                // value is first turned into a bundle by the same helper.
                messengerServerHelper.reply(message, messengerServerHelper.toBundle(value));
                return;
            default:
                DiscoveryDialogActivity.ConnectedViewState connectedViewState = (DiscoveryDialogActivity.ConnectedViewState) this.payload;
                int stateId = this.requestId;
                DeviceResourceConfig discoveryDevice = (DeviceResourceConfig) value;
                Objects.requireNonNull(connectedViewState);
                long infoFadeInDelay = 0;
                // With no config, or a config with no discovery states, both delays stay 0 and the
                // defaults below apply.
                DiscoveryStateSet discoveryStates = discoveryDevice != null ? discoveryDevice.getDiscoveryStates() : null;
                long closeDelay = 0;
                if (discoveryStates != null) {
                    ConnectionStateConfig stateConfig = connectedViewState.getStateConfig(discoveryStates);
                    closeDelay = stateConfig.getCloseDelay();
                    infoFadeInDelay = stateConfig.getInfoFadeInDelay();
                }
                // A missing or non-positive delay becomes 5000 ms. For example, a null value gives
                // closeDelay 0, so the dialog closes 5 seconds later.
                if (closeDelay <= 0) {
                    // default close delay in milliseconds
                    closeDelay = 5000L;
                }
                // Visibility 0 is View.VISIBLE. The content updates now when no fade-in delay is
                // set or the info view is not yet visible; otherwise it is left as is.
                if (infoFadeInDelay <= 0 || connectedViewState.infoView.getVisibility() != 0) {
                    connectedViewState.update(stateId, 0, connectedViewState.contentView);
                }
                // Removing any pending close first keeps only one close queued, so each call
                // restarts the countdown instead of adding another close.
                connectedViewState.activity.mHandler.removeCallbacks(connectedViewState.closeRunnable);
                connectedViewState.activity.mHandler.postDelayed(connectedViewState.closeRunnable, closeDelay);
                Logger2.debug("DiscoveryDialogActivity", "dialog close delay time = " + closeDelay);
                return;
        }
    }

    public MessageOrDialogConsumer(DiscoveryDialogActivity.ConnectedViewState connectedViewState, int requestId) {
        this.kind = 1;
        this.payload = connectedViewState;
        this.requestId = requestId;
    }
}
