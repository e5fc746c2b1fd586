/*
 * A Consumer with two modes chosen by kind. Mode 0 takes tip-clean entries and switches the
 * connected title to the clean-headset tip for the entry that matches the device. Any other kind
 * takes a display name, builds the connected title and may replace it with the account-bound
 * message. Both modes set flags on the shared ConnectedViewState that TipCleanObserver reads
 * before it feeds more entries.
 */
package com.oplus.melody.component.discovery;

import android.text.TextUtils;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO;
import app.utils.Logger2;

import java.util.Locale;
import java.util.function.Consumer;

public final class TipConsumer implements Consumer {
    /**
     * 0 selects the tip-clean path; every other value takes the name path.
     */
    public final int kind;

    public final DiscoveryDialogActivity.ConnectedViewState state;

    public final EarphoneVO device;

    public TipConsumer(DiscoveryDialogActivity.ConnectedViewState state, EarphoneVO device, int kind) {
        this.kind = kind;
        this.state = state;
        this.device = device;
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 0: {
                HeadsetTipCleanDTO dto = (HeadsetTipCleanDTO) object;
                // Only an enabled entry whose address equals the device id counts; the cast
                // requires every list element to be a HeadsetTipCleanDTO.
                if (dto.getAddress().equals(device.getId()) && dto.getEnable()) {
                    Logger2.d("DiscoveryDialogActivity", "show tipclean address:" + Logger2.mask(device.getId()));
                    state.mShowCleanTip = true;
                    state.titleView.setText(R.string.melody_common_tip_clean_headset);
                    // A device-bound lifecycle observer is added each time a matching enabled
                    // entry arrives.
                    state.activity.getLifecycle().addObserver(
                            new DiscoveryDialogActivity.ConnectedViewState.TipCleanStopObserver(state, device));
                }
                return;
            }
            default: {
                String name = (String) object;
                // A null or empty name falls back to the device's own name.
                if (TextUtils.isEmpty(name)) {
                    name = device.getName();
                }
                String format = state.getConnectedFormat();
                // With a format, the name is placed by String.format, so "%s connected" with
                // "Buds" gives "Buds connected". Without a format, the connected string stands
                // alone for an empty name or is followed by a space and the name.
                String title = format != null ? String.format(Locale.getDefault(), format, name)
                        : TextUtils.isEmpty(name) ? state.activity.getString(R.string.melody_app_discovery_connected)
                        : state.activity.getString(R.string.melody_app_discovery_connected) + " " + name;
                // The clean tip keeps priority over the plain connected title.
                if (!state.mShowCleanTip) {
                    state.titleView.setText(title);
                }
                // The bound message overrides even the clean tip. It applies when the config needs
                // or names account binding, the binding state is 3 and the result code is 4.
                if ((DiscoveryDialogViewModel.isAccountBindNeeded(state.activity.mAccountBindConfig) || DiscoveryDialogViewModel.isAccountBindType(state.activity.mAccountBindConfig))
                        && device.getAccountBindingState() == 3
                        && device.getAccountBindingResultCode() == 4) {
                    state.mShowBoundTip = true;
                    state.titleView.setText(state.activity.getString(R.string.melody_common_earphone_account_binded, name));
                }
                return;
            }
        }
    }
}
