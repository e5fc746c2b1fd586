/*
 * Shared stateless consumer that hides a Lottie animation view by setting its visibility to 8,
 * which is View.GONE.
 */
package com.oplus.melody.component.discovery;

import com.oplus.melody.ui.widget.MelodyLottieAnimationView;

import java.util.function.Consumer;

public final class LottieHideConsumer implements Consumer {
    public static final LottieHideConsumer INSTANCE = new LottieHideConsumer();

    @Override
    public final void accept(final Object obj) {
        ((MelodyLottieAnimationView) obj).setVisibility(8);
    }
}
