/*
 * A Consumer bound to one manager and one card that passes each string it receives to the manager:
 * type 0 refreshes the card and any other type updates it. Both paths cast the element to String,
 * so any other element type throws ClassCastException.
 */
package app.devicecard.zb;

import com.oplus.melody.mydevices.devicecard.DeviceCardManager;

import java.util.function.Consumer;

public final class DeviceCardUpdater implements Consumer {
    public final int type;
    public final DeviceCardManager manager;
    public final DeviceCard card;

    public DeviceCardUpdater(DeviceCardManager deviceCardManager, DeviceCard deviceCard, int type) {
        this.type = type;
        this.manager = deviceCardManager;
        this.card = deviceCard;
    }

    @Override // java.util.function.Consumer
    public final void accept(final Object obj) {
        switch (this.type) {
            case 0:
                DeviceCardManager.refreshCard(this.manager, this.card, (String) obj);
                return;
            default:
                DeviceCardManager.updateCard(this.manager, this.card, (String) obj);
                return;
        }
    }
}
