/*
 * Used as a forEach step. Each accepted value is cast to HearingEnhancementEntity and passed
 * through the target dao's encryptEntity, and the result is appended to the shared list. The list
 * ends with one stored form per entity, in visit order.
 */
package app.bluetooth.state;

import java.util.List;
import java.util.function.Consumer;

import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;

/**
 * A list step whose kind picks the branch: kind 2 adds the stored (hashed-address) form of each
 * hearing enhancement entity to the list that the dao then deletes.
 */
public final class IndexedActionConsumer implements Consumer<Object> {
    private final Object target;
    private final List<Object> list;
    private final int kind;

    public IndexedActionConsumer(Object target, List<Object> list, int kind) {
        this.target = target;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        // The kind is checked on every accept, so any kind but 2 throws on the first element, not
        // when the consumer is made. A wrong target or value type fails with ClassCastException.
        if (this.kind == 2) {
            this.list.add(((HearingEnhancementEncryptDao) this.target).encryptEntity((HearingEnhancementEntity) value));
            return;
        }
        throw new IllegalStateException("unknown kind " + this.kind);
    }
}
