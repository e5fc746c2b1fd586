/*
 * Lottie view subclass whose loadResource resolves a resource path under a root directory and
 * records the absolute path in a view tag. It then plays a JSON file as a looping animation, or
 * decodes any other file as a drawable.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.utils.Logger2;

/**
 * The app's Lottie view; it also shows a resource of a downloaded package, a Lottie animation
 * (.json) or an image, and tags itself with the shown file's path (melody_ui_image_path_tag).
 */
public class MelodyLottieAnimationView extends LottieAnimationView {
    private static final String TAG = "MelodyLottieAnimationView";

    public MelodyLottieAnimationView(Context context) {
        super(context);
    }

    public MelodyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelodyLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the resource's file under rootPath. The page view is the screen that shows this view;
     * nothing is loaded once that screen is gone (null).
     */
    public void loadResource(MelodyResourceDO resource, String rootPath, View pageView) {
        // A null resource, path or page view loads nothing and leaves both the tag and the current
        // content unchanged.
        if (resource == null || resource.getPath() == null || pageView == null) {
            return;
        }
        File file = new File(rootPath, resource.getPath());
        // The tag is set before loading, so it names the requested file even when reading or
        // decoding fails.
        setTag(R.id.melody_ui_image_path_tag, file.getAbsolutePath());
        if (file.getName().endsWith(".json")) {
            try {
                // The absolute path also serves as Lottie's cache key for the parsed animation.
                setAnimationFromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), file.getAbsolutePath());
                // -1 is Lottie's infinite repeat count.
                setRepeatCount(-1);
                playAnimation();
            } catch (IOException e) {
                Logger2.e(TAG, "loadResource " + file, e);
            }
            return;
        }
        Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
        // A file that does not decode leaves the previous image in place.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }
}
