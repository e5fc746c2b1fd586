/*
 * Converts objects to ints for ToIntFunction callers such as streams, with the behaviour picked by
 * mode; the two shared instances cover both branches.
 */
package app.config2;

import java.util.function.ToIntFunction;

public final class ToIntMapper implements ToIntFunction {
    public static final ToIntMapper ITEM_MAPPER = new ToIntMapper(0);
    public static final ToIntMapper INT_IDENTITY = new ToIntMapper(1);
    public final int mode;

    public ToIntMapper(int mode) {
        this.mode = mode;
    }

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        switch (this.mode) {
            case 0:
                return ProductInfo.FunctionInfo.packEqId((ProductInfo.EqMode) obj);
            // Any mode other than 0 unboxes an Integer; a null argument or one that is not an
            // Integer throws.
            default:
                return ((Integer) obj).intValue();
        }
    }
}
