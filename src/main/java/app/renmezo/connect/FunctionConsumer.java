/*
 * Wraps a Kotlin two-argument function so it can be used as a java.util.function.BiConsumer. Each
 * accept call checks that the function is present, then invokes it once with both arguments in
 * order and discards the result. No state changes between calls, so one instance can be reused.
 */
package app.renmezo.connect;

import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.function.BiConsumer;

import obtatix.ObtaTixDetailFragment;
import kotlin.jvm.functions.Function2;

/**
 * BiConsumer that forwards both arguments unchanged to the wrapped Function2. The type only selects a
 * case, and every case makes the same call.
 */
public final class FunctionConsumer implements BiConsumer {

    /**
     * Any int is accepted; values outside 0 to 9 reach the default case, which behaves like cases
     * 0, 1 and 4 to 6.
     */
    public final int type;

    /**
     * Raw Function2, so both arguments pass as Object with no type check here; any casting happens
     * inside the function.
     */
    public final Function2 function;

    /**
     * A null function is not rejected here; it is only detected when accept runs.
     */
    public FunctionConsumer(Function2 function, int type) {
        this.type = type;
        this.function = function;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The cases differ only in which static constant they read into an unused local. Those
        // reads can run static initialization of ObtaTixConstants,
        // ObtaTixDetailFragment or CustomDressActivity before the call, so removing them may
        // change initialization order.
        switch (this.type) {
            case 0:
                Function2 function = this.function;
                // Throws when the function is null, so nothing is invoked; the label string only
                // names the value in the exception message.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function, "$tmp0");
                // Exceptions from the function propagate unchanged to the caller of accept.
                function.invoke(obj, obj2);
                return;

            case 1:
                Function2 function2 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function2, "$tmp0");
                function2.invoke(obj, obj2);
                return;

            case 2:
                Function2 function3 = this.function;
                ObtaTixConstants instance = ObtaTixConstants.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function3, "$tmp0");
                function3.invoke(obj, obj2);
                return;

            case 3:
                Function2 function4 = this.function;
                int code = ObtaTixDetailFragment.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function4, "$tmp0");
                function4.invoke(obj, obj2);
                return;

            case 4:
                Function2 function5 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function5, "$tmp0");
                function5.invoke(obj, obj2);
                return;

            case 5:
                Function2 function6 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function6, "$tmp0");
                function6.invoke(obj, obj2);
                return;

            case 6:
                Function2 function7 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function7, "$tmp0");
                function7.invoke(obj, obj2);
                return;

            case 7:
                Function2 function8 = this.function;
                // Cases 7, 8 and 9 are identical, each reading the same constant.
                int code2 = CustomDressActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function8, "$tmp0");
                function8.invoke(obj, obj2);
                return;

            case 8:
                Function2 function9 = this.function;
                int code3 = CustomDressActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function9, "$tmp0");
                function9.invoke(obj, obj2);
                return;

            case 9:
                Function2 function10 = this.function;
                int code4 = CustomDressActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function10, "$tmp0");
                function10.invoke(obj, obj2);
                return;

            default:
                Function2 function11 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function11, "$tmp0");
                function11.invoke(obj, obj2);
                return;
        }

    }
}
