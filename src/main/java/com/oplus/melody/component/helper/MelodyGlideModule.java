package com.oplus.melody.component.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.GlideExperiments;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide reads these options once, when it first builds its singleton instance.
 */
public class MelodyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Enable one of the builder's experiments
        GlideExperiments.Builder experimentsBuilder = builder.glideExperimentsBuilder;
        // The experiment is keyed by its own class, so putting it again replaces the earlier entry
        // rather than adding a second one.
        GlideBuilder.LogRequestOrigins experiment = new GlideBuilder.LogRequestOrigins();
        experimentsBuilder.experiments.put(GlideBuilder.LogRequestOrigins.class, experiment);
    }
}
