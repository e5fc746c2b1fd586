/*
 * Links a TextureView's surface lifecycle to MelodyVideoAnimationView. When a surface becomes
 * available it is delivered through the view's surfaceTextureFuture. When the surface is
 * destroyed, the view's player is released. Size changes are only logged, and frame updates are
 * ignored.
 */
package app.widget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.CompletableFuture;

import app.utils.Logger2;

public class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final MelodyVideoAnimationView view;

    public SurfaceListener(MelodyVideoAnimationView view) {
        this.view = view;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger2.debug("MelodyVideoAnimationView", "onSurfaceTextureAvailable");
        CompletableFuture<SurfaceTexture> completableFuture = this.view.surfaceTextureFuture;
        // Completes the future only if it exists and is still pending. A surface that becomes
        // available again after the first completion is not passed on.
        if (completableFuture != null && !completableFuture.isDone()) {
            completableFuture.complete(surface);
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger2.debug("MelodyVideoAnimationView", "onSurfaceTextureDestroyed");
        // Releases the player before returning true. Returning true tells TextureView that the
        // SurfaceTexture may be released and nothing more will render into it.
        this.view.releasePlayer();
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger2.debug("MelodyVideoAnimationView", "onSurfaceTextureSizeChanged");
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
