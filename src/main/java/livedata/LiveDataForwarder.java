/*
 * Casts the mediator once in the constructor so any value can be set on it; the cast is unchecked,
 * so the source's type must match the mediator's.
 */
package livedata;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Observer added as a source of a MediatorLiveData. Selector 0 hands each value the source emits on
 * to the mediator unchanged.
 */
public final class LiveDataForwarder implements Observer<Object> {
    private final MediatorLiveData<Object> target;
    private final int selector;

    @SuppressWarnings("unchecked")
    public LiveDataForwarder(MediatorLiveData<?> target, int selector) {
        this.target = (MediatorLiveData<Object>) target;
        this.selector = selector;
    }

    @Override
    public void onChanged(Object value) {
        // Any other selector drops every value.
        if (selector == 0) {
            target.setValue(value);
        }
    }
}
