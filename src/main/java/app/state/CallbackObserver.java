/*
 * Observer that forwards each LiveData value to a Function1 callback along a path set by type.
 * Type 0 hands the callback and the value to ZendeDexController.onUpdate, while every other type
 * invokes the callback directly.
 */
package app.state;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;


/**
 * 按类型分发 LiveData 数据变化的 Observer
 */
public final class CallbackObserver implements Observer<Object> {
    public final int type;
    public final Function1 callback;

    public CallbackObserver(Function1 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                ZendeDexController.onUpdate(this.callback, obj);
                return;
            case 1:
                Function1 callback1 = this.callback;
                callback1.invoke(obj);
                return;
            // Type 1 and all other types run the same direct call.
            default:
                Function1 callback2 = this.callback;
                callback2.invoke(obj);
                return;
        }
    }
}
