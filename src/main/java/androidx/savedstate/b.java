/*
 * Restores and saves a SavedStateRegistry's state under one Bundle key for its owner. Restore must
 * come once, while the owner's lifecycle is still INITIALIZED; save merges the restored bundle
 * with each provider's fresh output.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import collection.IterableMap;

import java.util.Map;

public final class b {
    public final SavedStateRegistryOwner a;
    public final SavedStateRegistry b;

    public b(SavedStateRegistryOwner owner) {
        this.a = owner;
        this.b = new SavedStateRegistry();
    }

    public void a(Bundle bundle) {
        Lifecycle lifecycle = this.a.getLifecycle();
        // Checked before anything is handed to the lifecycle, so a late call throws without side
        // effects.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(this.a));
        SavedStateRegistry registry = this.b;
        // A second restore throws, since this flag is set true only after the first one finishes.
        if (!registry.c) {
            if (bundle != null) {
                registry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }
            lifecycle.a(new SavedStateRegistry$1(registry));
            registry.c = true;
            return;
        }
        throw new IllegalStateException("SavedStateRegistry was already restored.");
    }

    public void b(Bundle bundle) {
        SavedStateRegistry registry = this.b;
        Bundle savedState = new Bundle();
        Bundle restoredState = registry.b;
        // Restored entries are copied first so keys no provider writes again survive; a provider
        // under the same key overwrites them.
        if (restoredState != null) {
            savedState.putAll(restoredState);
        }
        IterableMap.EntryIterator iterator = registry.a.entryIterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            savedState.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", savedState);
    }
}
