/*
 * Reads the view's size when it runs and sets one scaling matrix; a kind other than 1 leaves the
 * transform as it is.
 */
package tasks;

import android.graphics.Matrix;
import android.view.TextureView;

/**
 * Fits a video of the given size into a texture view on the main thread: kind 1 scales it to the
 * largest size that keeps its aspect ratio, centred in the view.
 */
public final class ViewUpdateTask implements Runnable {
    public final TextureView view;
    public final int width;
    public final int height;
    public final int kind;

    public ViewUpdateTask(TextureView view, int width, int height, int kind) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // A view not laid out yet keeps its default full-view stretch.
        if (kind != 1 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // E.g. a 1920x1080 video in a 1080x1920 view gives min(0.5625, 1.78) = 0.5625.
        float scale = Math.min(viewWidth / (float) width, viewHeight / (float) height);
        Matrix matrix = new Matrix();
        // The factors are shown size over view size, scaled about the centre: 1920 × 0.5625 / 1080
        // = 1 across and 607.5 / 1920 ≈ 0.32 down.
        matrix.setScale(width * scale / viewWidth, height * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        view.setTransform(matrix);
    }
}
