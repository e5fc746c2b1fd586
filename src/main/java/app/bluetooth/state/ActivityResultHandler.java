/*
 * One class stands in for several small lambdas. The constructor fixes a target and a kind, and
 * accept(Object, Object) switches on kind to cast the target to the type that branch needs. The
 * one-argument accept always throws, and the two-argument form throws for any kind other than 2,
 * 3, 6 and 9.
 */
package app.bluetooth.state;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import app.network2.ControlPresenter;
import app.utils.Logger2;
import guide.DeviceFunctionViewModel;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;

/**
 * Several small callbacks in one class; kind picks the branch and the type of target:
 * 2 hands each address's equipment list to the dao's live data of that address, 3, 6 and 9 log
 * the failure of a finished step (a resource download, a noise mode command, a function resource);
 * 9 also sets the guide's mode by the outcome.
 * Kind 5 has no known behaviour and throws.
 */
public final class ActivityResultHandler implements BiConsumer<Object, Object>, Consumer<Object> {
    private final Object target;
    private final int kind;

    public ActivityResultHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object first, Object second) {
        switch (this.kind) {
            case 2: {
                MelodyEquipmentEncryptDao dao = (MelodyEquipmentEncryptDao) this.target;
                // first is the address key. An address with no live data is skipped, and its list
                // is dropped.
                ControlPresenter<List<Object>> liveData = (ControlPresenter) dao.liveDataByKey.get((String) first);
                if (liveData != null) {
                    liveData.dispatchValue((List<Object>) second);
                }
                return;
            }
            case 3:
            case 6:
            case 9:
                // A second that is not a Throwable, including null, logs nothing.
                if (second instanceof Throwable) {
                    // A String target is logged as itself; any other target is logged by its
                    // class's simple name.
                    Logger2.error("ActivityResultHandler", "step " + this.kind + " failed for " + (this.target instanceof String ? this.target : this.target.getClass().getSimpleName()), (Throwable) second);
                }
                if (this.kind == 9) {
                    // The guide's pages: loaded shows the card (mode 1), a failure the retry (mode 3).
                    ((DeviceFunctionViewModel) this.target).modeData.dispatchValue(second == null ? 1 : 3);
                }
                return;
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }

    @Override
    public void accept(Object value) {
        throw new IllegalStateException("unknown kind " + this.kind);
    }
}
