/*
 * Closes the account-binding view. It sets the activity's account binding state to 1 and its
 * discovery state to 5, then calls close() on the state object. Both type branches run the same
 * three steps, so the type does not change the outcome.
 */
package com.oplus.melody.component.discovery;

public final class DiscoveryCloseRunnable implements Runnable {

    public final int type;

    public final DiscoveryDialogActivity.AccountBindingViewState state;

    public DiscoveryCloseRunnable(DiscoveryDialogActivity.AccountBindingViewState accountBindingViewState, int type) {
        this.type = type;
        this.state = accountBindingViewState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiscoveryDialogActivity.AccountBindingViewState accountBindingViewState = this.state;
        switch (this.type) {
            case 0:
                // The state object's activity field is passed to both static setters, so it must
                // be set before this runs.
                DiscoveryDialogActivity.setAccountBindingState(accountBindingViewState.activity, 1);
                DiscoveryDialogActivity.setDiscoveryState(accountBindingViewState.activity, 5);
                accountBindingViewState.close();
                break;
            default:
                DiscoveryDialogActivity.setAccountBindingState(accountBindingViewState.activity, 1);
                DiscoveryDialogActivity.setDiscoveryState(accountBindingViewState.activity, 5);
                accountBindingViewState.close();
                break;
        }
    }
}
