/*
 * Adapts a LiveData Observer to two EarphoneActions handlers picked by the type code. Code 0
 * expects an Integer, and every other code expects a NoiseReductionResult. Casting a value of the
 * wrong type throws ClassCastException.
 */
package app.earphone2;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.NoiseReductionResult;

public final class EarphoneValueObserver implements Observer {
    public final int type;
    public final EarphoneActions owner;

    public EarphoneValueObserver(EarphoneActions owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                EarphoneActions.handleIntValue(this.owner, (Integer) obj);
                return;
            default:
                EarphoneActions.handleNoiseReductionResult(this.owner, (NoiseReductionResult) obj);
                return;
        }
    }
}
