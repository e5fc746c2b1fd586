/*
 * Callbacks for a drawable being shown, updated or hidden; hidden may pass null.
 */
package app.drawable.callback

import android.graphics.drawable.Drawable

interface DrawableCallback {
   fun onDrawableShown(drawable: Drawable)
   fun onDrawableUpdated(drawable: Drawable)
   fun onDrawableHidden(drawable: Drawable?)
}
