/*
 * Sets the ready view state's title once a compatible device name has been resolved. The name
 * falls back to the earphone's own name when empty and is inserted into the view state's title
 * format when one exists. The result is then wrapped in a bind-related string or shown plainly,
 * depending on the captured binding flags and the activity's account-bind config.
 */
package com.oplus.melody.component.discovery;

import android.text.TextUtils;

import app.common2.StringUtils;
import app.utils.Logger2;
import com.ixlalor.twspods.R;

import java.util.Locale;
import java.util.function.Consumer;

public final class TitleConsumer implements Consumer<String> {
    public final DiscoveryDialogActivity.ReadyViewState viewState;
    public final EarphoneVO earphone;
    public final boolean accountBound;
    public final boolean bindOtherAccount;

    public TitleConsumer(final DiscoveryDialogActivity.ReadyViewState viewState, final EarphoneVO earphone, final boolean accountBound, final boolean bindOtherAccount) {
        this.viewState = viewState;
        this.earphone = earphone;
        this.accountBound = accountBound;
        this.bindOtherAccount = bindOtherAccount;
    }

    @Override
    public final void accept(String compatibleDeviceName) {
        final DiscoveryDialogActivity.ReadyViewState viewState = this.viewState;
        final EarphoneVO earphone = this.earphone;
        final boolean accountBound = this.accountBound;
        final boolean bindOtherAccount = this.bindOtherAccount;
        final String s = viewState.getTitleFormat();
        // TextUtils.isEmpty is true for both null and "", so either falls back to the earphone
        // name.
        if (TextUtils.isEmpty((CharSequence)compatibleDeviceName)) {
            compatibleDeviceName = earphone.getName();
        }
        String format;
        // With format "Connect %s" and name "Buds" the title becomes "Connect Buds"; with no
        // format the name alone is used.
        if (s != null) {
            format = String.format(Locale.getDefault(), s, compatibleDeviceName);
        }
        else {
            format = compatibleDeviceName;
        }
        Logger2.debug("DiscoveryDialogActivity", StringUtils.newBuilder("ReadyViewState getCompatibleDeviceName '").append(Logger2.maskText(compatibleDeviceName)).append("' titleVisibility=").append(Integer.toHexString(viewState.titleView.getVisibility())).toString());
        // Under a bind-type or bind-needed config, the title says the device is bound to another
        // account when bindOtherAccount is set, and otherwise that it can be bound.
        if (accountBound && (DiscoveryDialogViewModel.isAccountBindType(viewState.activity.mAccountBindConfig) || DiscoveryDialogViewModel.isAccountBindNeeded(viewState.activity.mAccountBindConfig))) {
            if (bindOtherAccount) {
                viewState.titleView.setText((CharSequence)viewState.activity.getString(R.string.melody_common_has_bind_other_account, new Object[] { format }));
                return;
            }
            viewState.titleView.setText((CharSequence)viewState.activity.getString(R.string.melody_common_can_bind_account, new Object[] { format }));
        }
        else {
            // A locked config shows the other-account text only when both flags are set, limited
            // to one line. Every other case shows the plain formatted title.
            if (accountBound && bindOtherAccount && DiscoveryDialogViewModel.isAccountBindLocked(viewState.activity.mAccountBindConfig)) {
                viewState.titleView.setMaxLines(1);
                viewState.titleView.setText((CharSequence)viewState.activity.getString(R.string.melody_common_has_bind_other_account, new Object[] { format }));
                return;
            }
            viewState.titleView.setText((CharSequence)format);
        }
    }
}
