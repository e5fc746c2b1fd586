package com.oplus.melody.component.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide reads these options once, when it first builds its singleton instance.
 */
public class MelodyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Enable one of the builder's experiments: log where each request comes from
        builder.setLogRequestOrigins(true);
    }
}
