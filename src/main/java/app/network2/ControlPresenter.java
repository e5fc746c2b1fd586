package app.network2;

import androidx.lifecycle.LiveData;

import app.executor.ThreadPools;

final public class ControlPresenter<T> extends LiveData<T> {
    // Marks that no value has been set yet.
    public static final Object NOT_SET;
    /**
     * NOT_SET, not null, marks a value that was never set, so null stays a real value that
     * dispatchValue can deliver.
     */
    public volatile Object latestValue = NOT_SET;

    public ControlPresenter() {
    }

    public ControlPresenter(T param) {
        super(param);
        this.latestValue = param;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getValue() {
        return (T) ((this.latestValue == NOT_SET) ? null : this.latestValue);
    }

    /** Sets the value on the main thread; dispatchValue posts the new value here. */
    @Override
    public void setValue(T param) {
        this.latestValue = param;
        super.setValue(param);
    }

    public void dispatchValue(T param) {
        // This is an identity comparison, so an equal but distinct object is still dispatched.
        // value updates at once, so getValue returns the new value before the main-thread post
        // runs.
        if (param == this.latestValue) {
            return;
        }
        this.latestValue = param;
        ThreadPools.MainAndSerialExecutors.mainHandler.post(new androidx.window.layout.DeferredPayloadAction(this, param, 4));
    }

    /** The name most callers use for dispatchValue. */
    public void update(T param) {
        dispatchValue(param);
    }

    static {
        NOT_SET = new Object();
    }
}
