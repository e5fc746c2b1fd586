/*
 * Frame that stacks a placeholder image under a bottom-centred hint text; the model surface is
 * created but not added here, so only the image is drawn. updateSource decides what shows. A null
 * source resets to the placeholder. A model path on an active page goes to loadModel. Otherwise
 * the source's picture file is decoded, falling back to the placeholder when it is missing or
 * unreadable. The page supplies active and the view model, and loadModel reads the view model only
 * for its log line.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.detail.ControlCommand;
import app.detail3.NoiseSelectArgs;
import app.utils.Logger2;

/**
 * The picture of the earphones at the top of the detail page. It would show the product's 3D
 * model when a model renderer is present; this build has none ({@link #isSupported()} is false),
 * so it shows the product's picture file, or the placeholder.
 */
public class MelodyDetailModelView extends FrameLayout {
    private static final String TAG = "MelodyDetailModelView";

    /** A 3D model renderer bound to {@link #modelSurface}. */
    public interface ModelViewer {
        void destroy();
    }

    public final ImageView placeholderView;
    public final TextView hintView;
    public final SurfaceView modelSurface;
    /** The renderer of the shown model; null while none is loaded. */
    public ModelViewer modelViewer;
    /** The model file of the current source; empty while the source has none to render. */
    public String modelFilePath;
    /** True between the page's start and stop. */
    public boolean active;
    private NoiseSelectArgs mViewModel;

    public MelodyDetailModelView(Context context) {
        this(context, null);
    }

    public MelodyDetailModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        modelSurface = new SurfaceView(context);
        placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        placeholderView.setImageResource(android.R.drawable.ic_menu_gallery);
        hintView = new TextView(context);
        hintView.setVisibility(GONE);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
    }

    /** Whether the 3D model view can render here: no model renderer is part of this build. */
    public static boolean isSupported() {
        return false;
    }

    /** Whether model sources are worth requesting: only when they can be rendered. */
    public static boolean isModelSupported() {
        return isSupported();
    }

    public void setViewModel(NoiseSelectArgs viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Shows the source: its model when models can be rendered, else its picture; a null source
     * brings back the placeholder.
     */
    public void updateSource(ControlCommand source) {
        // Clearing modelFilePath stops a model path from an earlier source from outliving it.
        if (source == null) {
            modelFilePath = null;
            showFallbackImage();
            return;
        }
        // With isSupported false this is always null, so the model branch below never runs and
        // every source takes the picture path.
        modelFilePath = isSupported() ? source.getModelFilePath() : null;
        if (active && !TextUtils.isEmpty(modelFilePath)) {
            loadModel(modelFilePath);
            return;
        }
        // Drawable.createFromPath gives null for a file it cannot read or decode, which ends on
        // the placeholder just like a source with no picture.
        Drawable picture = TextUtils.isEmpty(source.getPicFilePath()) ? null : Drawable.createFromPath(source.getPicFilePath());
        if (picture == null) {
            showFallbackImage();
            return;
        }
        placeholderView.setImageDrawable(picture);
        placeholderView.setVisibility(VISIBLE);
    }

    /** Shows the placeholder picture. */
    public void showFallbackImage() {
        // The placeholder is set again each time because a source picture may have replaced it in
        // this same view.
        placeholderView.setImageResource(android.R.drawable.ic_menu_gallery);
        placeholderView.setVisibility(VISIBLE);
    }

    /** Loads the model file; without a renderer, the placeholder stays. */
    public void loadModel(String path) {
        // The view model may be unset, in which case its product id is logged as null.
        Logger2.w(TAG, "loadModel, no model renderer for " + path + ", product " + (mViewModel == null ? null : mViewModel.productId));
        showFallbackImage();
    }
}
