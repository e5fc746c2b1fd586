/*
 * Carries a view state, a payload and a task type so that a UI update can be posted to the main
 * thread as a Runnable. The run method casts both objects according to the type. Type 0 applies an
 * account binding result code, and types 1 and 2 set the connected or pairing title. Any other
 * type sets a title from the product name of an EarphoneVO. A view state of the wrong subclass for
 * the type fails with ClassCastException when the task runs.
 */
package com.oplus.melody.component.discovery;

import com.ixlalor.twspods.R;

public final class DiscoveryViewStateTask implements Runnable {
    private static final int UPDATE_ACCOUNT_BINDING_RESULT = 0;
    private static final int UPDATE_CONNECTED_STATE_DEVICE_NAME = 1;
    private static final int UPDATE_PAIRING_STATE_DEVICE_NAME = 2;
    public final int taskType;
    public final Object viewState;
    public final Object data;

    public DiscoveryViewStateTask(final DiscoveryDialogActivity.ViewState viewState,
                                  final Object data, final int type) {
        this.taskType = type;
        this.viewState = viewState;
        this.data = data;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case UPDATE_ACCOUNT_BINDING_RESULT: {
                DiscoveryDialogActivity.AccountBindingViewState accountBindingViewState = (DiscoveryDialogActivity.AccountBindingViewState) viewState;
                Integer num = (Integer) data;
                // The raw result code is stored on the activity before the binding state is chosen
                // from it. A null data value fails here on unboxing.
                DiscoveryDialogActivity.setAccountBindResult(accountBindingViewState.activity, num);
                // Code 4 sets binding state 3 and switches the dialog to state 6. Code 5 also sets
                // state 3 but finishes the bind instead. Every other code sets state 5 and
                // finishes the bind.
                if (num.intValue() == 4) {
                    DiscoveryDialogActivity.setAccountBindingState(accountBindingViewState.activity, 3);
                    accountBindingViewState.activity.switchState(6);
                } else if (num.intValue() == 5) {
                    DiscoveryDialogActivity.setAccountBindingState(accountBindingViewState.activity, 3);
                    accountBindingViewState.onBindFinished();
                } else {
                    DiscoveryDialogActivity.setAccountBindingState(accountBindingViewState.activity, 5);
                    accountBindingViewState.onBindFinished();
                }
                return;
            }
            case UPDATE_CONNECTED_STATE_DEVICE_NAME: {
                DiscoveryDialogActivity.ConnectedViewState connectedViewState = (DiscoveryDialogActivity.ConnectedViewState) viewState;
                EarphoneVO discoveryDevice = (EarphoneVO) data;
                // Skips the update once the connected state has been exited, so a late task does
                // not write to a view state that is no longer shown.
                if (!connectedViewState.exited) {
                    // The title is the localized "connected" text, a single space, then the
                    // product name looked up by product id.
                    connectedViewState.titleView.setText(connectedViewState.activity.getString(R.string.melody_app_discovery_connected) + " " + connectedViewState.activity.mViewModel.getProductName(discoveryDevice.getProductId()));
                    return;
                }
                return;
            }
            case UPDATE_PAIRING_STATE_DEVICE_NAME: {
                DiscoveryDialogActivity.PairingViewState pairingViewState = (DiscoveryDialogActivity.PairingViewState) viewState;
                EarphoneVO discoveryDevice2 = (EarphoneVO) data;
                pairingViewState.titleView.setText(pairingViewState.activity.mViewModel.getProductName(discoveryDevice2.getProductId()));
                return;
            }
            // Any taskType above 2 sets the title of whichever state it is given (init, ready or
            // pair failed) to the product name.
            default: {
                DiscoveryDialogActivity.ViewState pairFailedViewState = (DiscoveryDialogActivity.ViewState) viewState;
                EarphoneVO discoveryDevice3 = (EarphoneVO) data;
                pairFailedViewState.titleView.setText(pairFailedViewState.activity.mViewModel.getProductName(discoveryDevice3.getProductId()));
                return;
            }
        }
    }
}
