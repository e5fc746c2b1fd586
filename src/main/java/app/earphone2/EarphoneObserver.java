/*
 * Adapts a LiveData Observer to two EarphoneActions handlers chosen by the type code. Code 0
 * expects an EarStatusDTO, and any other code expects an EarphoneState. A value of the wrong type
 * fails with ClassCastException.
 */
package app.earphone2;

import androidx.lifecycle.Observer;

import app.detail3.EarphoneState;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

public final class EarphoneObserver implements Observer {
    public final int type;
    public final EarphoneActions owner;

    public EarphoneObserver(EarphoneActions owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                EarphoneActions.handleEarStatus(this.owner, (EarStatusDTO) obj);
                return;
            default:
                EarphoneActions.handleEarphoneState(this.owner, (EarphoneState) obj);
                return;
        }
    }
}
