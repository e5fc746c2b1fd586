/*
 * Stacks an ImageView and a MelodyLottieAnimationView, both filling the layout; the animation view
 * is added second, so it draws over the picture. loadAnimation resolves every resource path under
 * rootPath. A null stage clears the picture and hides the animation. Otherwise the image resource
 * wins over the background one, and a missing resource or path leaves the picture empty.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;

import app.model.banner.AnimationStageConfig;

/**
 * Shows one stage of a guide animation from a downloaded package: its picture, with its
 * foreground Lottie animation over it.
 */
public class MelodyAnimationLayout extends FrameLayout {
    private final ImageView mImageView;
    private final MelodyLottieAnimationView mAnimationView;

    public MelodyAnimationLayout(Context context) {
        this(context, null);
    }

    public MelodyAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAnimationView = new MelodyLottieAnimationView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAnimationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the stage's picture (or background picture) and plays its foreground animation. */
    public void loadAnimation(AnimationStageConfig stage, String rootPath) {
        if (stage == null) {
            mImageView.setImageDrawable(null);
            mAnimationView.setVisibility(GONE);
            return;
        }
        MelodyResourceDO image = stage.getImageRes() != null ? stage.getImageRes() : stage.getBgImageRes();
        // Drawable.createFromPath returns null for a file that can't be read or decoded, so the
        // picture is then cleared as well.
        Drawable drawable = (image == null || image.getPath() == null) ? null
                : Drawable.createFromPath(new File(rootPath, image.getPath()).getAbsolutePath());
        mImageView.setImageDrawable(drawable);
        MelodyResourceDO foreground = stage.getFgAnimRes();
        mAnimationView.setVisibility(foreground == null ? GONE : VISIBLE);
        // Called even when foreground is null, with this layout passed along.
        mAnimationView.loadResource(foreground, rootPath, this);
    }
}
