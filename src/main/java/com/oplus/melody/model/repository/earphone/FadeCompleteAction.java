/*
 * Completion callback for a fade-out, shaped as a BiConsumer so it can go wherever a result and
 * error pair is delivered. It holds the screen, the new resource and a kind, exactly as given.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.util.function.BiConsumer;

import app.zaldario.NeckZaldaRioFragment;
import app.zaldario.ViewAnimations;

/**
 * Runs when an animation view has faded out, chosen by kind. Kind 1 (the neck earphone control
 * screen) loads the new resource into the screen's animation view and fades it back in.
 */
public final class FadeCompleteAction implements BiConsumer<Object, Throwable> {
    public final Object owner;
    public final Object resource;
    public final int kind;

    public FadeCompleteAction(Object owner, Object resource, int kind) {
        this.owner = owner;
        this.resource = resource;
        this.kind = kind;
    }

    @Override
    public void accept(Object result, Throwable error) {
        // The owner must be a NeckZaldaRioFragment and the resource a MelodyResourceDO, or the
        // casts throw ClassCastException.
        NeckZaldaRioFragment fragment = (NeckZaldaRioFragment) this.owner;
        fragment.lottieView.loadResource((MelodyResourceDO) this.resource, fragment.controlSourceInfo.getRootPath(), fragment.getView());
        // Fades in only after the resource has loaded, so the new animation is what appears.
        ViewAnimations.fadeIn(300, fragment.lottieView);
    }
}
