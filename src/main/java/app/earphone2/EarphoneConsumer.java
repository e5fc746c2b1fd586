/*
 * Adapts a Consumer to two EarphoneActions handlers chosen by the type code. Code 0 casts the
 * value to NoiseReductionResult, and any other code casts it to SetCommandResult. A value of the
 * other type fails with ClassCastException.
 */
package app.earphone2;

import com.oplus.melody.model.repository.earphone.NoiseReductionResult;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.function.Consumer;

public final class EarphoneConsumer implements Consumer {
    public final int type;
    public final EarphoneActions owner;

    public EarphoneConsumer(EarphoneActions owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                EarphoneActions.handleNoiseReduction(this.owner, (NoiseReductionResult) obj);
                return;
            // Every nonzero code lands here, not only 1.
            default:
                EarphoneActions.handleSetCommandResult(this.owner, (SetCommandResult) obj);
                return;
        }
    }
}
