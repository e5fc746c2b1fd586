/*
 * Shows either one picture from a resource package or a looping frame animation. For an animation,
 * setAnimationPaths records which files the view should show, a loader decodes them, and
 * updateImages drops the result if the view's paths changed in the meantime, so an older, slower
 * load never replaces a newer one. A single picture is decoded right away in loadResource, which
 * falls back to a bundled image.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.banner.ResourceRootConfig;

/**
 * The app's image view: shows an image of a downloaded resource package, or a frame animation
 * made of several image files (the loaders run in TaskDispatcher, HearingRequestSupplier and
 * CallbackFunction).
 */
public class MelodyCompatImageView extends AppCompatImageView {
    /** Read by the loaders only to have this class initialised. */
    public static int LOAD_FLAG = 0;
    /** Length of one frame of a frame animation. */
    private static final int FRAME_DURATION_MS = 100;

    /** The frame paths this view animates. */
    public final AnimationHolder animationHolder = new AnimationHolder();

    /** Holds the file paths of the current frame animation. */
    public static final class AnimationHolder {
        /**
         * Compared with List.equals in updateImages, so every path must match and be in the same
         * order.
         */
        public final List<String> paths = new ArrayList<>();
    }

    public MelodyCompatImageView(Context context) {
        super(context);
    }

    public MelodyCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelodyCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Keeps the frame paths of the animation in the holder. */
    public static void setAnimationPaths(AnimationHolder holder, List<String> paths) {
        // Cleared and refilled in place, so the holder stays the same object that updateImages
        // compares against.
        holder.paths.clear();
        holder.paths.addAll(paths);
    }

    /**
     * Shows the loaded frames when they still belong to the view's current paths; frames that
     * failed to load (null) are skipped. Returns the drawable shown, or null.
     */
    public static Drawable updateImages(MelodyCompatImageView view, List<String> paths, List<Drawable> drawables) {
        // A null drawable list, or paths that no longer match, returns null without touching the
        // view.
        if (drawables == null || !paths.equals(view.animationHolder.paths)) {
            return null;
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // Each frame lasts 100 ms, so 10 frames make one loop a second.
                animation.addFrame(drawable, FRAME_DURATION_MS);
            }
        }
        // If every frame failed, nothing is set and the previous image stays.
        if (animation.getNumberOfFrames() == 0) {
            return null;
        }
        // The animation loops; start comes after setImageDrawable, so it runs on the drawable the
        // view now shows.
        animation.setOneShot(false);
        view.setImageDrawable(animation);
        animation.start();
        return animation;
    }

    /**
     * Shows the image of the resource under the package root, or the default image when the file
     * is not there.
     */
    public void loadResource(MelodyResourceDO resource, ResourceRootConfig rootConfig, int defaultImage) {
        // A null resource, root config or path leads straight to the default image.
        File file = (resource == null || rootConfig == null || resource.getPath() == null)
                ? null : new File(rootConfig.getRootPath(), resource.getPath());
        // isFile rules out missing files and directories; a file that can't be decoded also gives
        // null, and the default image is shown.
        Drawable drawable = (file != null && file.isFile()) ? Drawable.createFromPath(file.getAbsolutePath()) : null;
        if (drawable != null) {
            setImageDrawable(drawable);
        } else {
            setImageResource(defaultImage);
        }
    }
}
