/*
 * Adapts a Kotlin Function1 to a LiveData Observer: each emitted value, null included, is passed
 * to the function unchanged, and both modes behave the same.
 */
package app.hearing2;

public final class FunctionLiveDataObserver implements androidx.lifecycle.Observer {
    public final int mode;
    public final kotlin.jvm.functions.Function1 function;

    public FunctionLiveDataObserver(kotlin.jvm.functions.Function1 function1, int mode) {
        this.mode = mode;
        this.function = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                // The function's return value is discarded.
                function1.invoke(obj);
                return;
            }
            default: {
                kotlin.jvm.functions.Function1 function12 = this.function;
                function12.invoke(obj);
                return;
            }
        }
    }
}
