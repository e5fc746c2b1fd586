/*
 * A drawable callback that also exposes the View it serves.
 */
package app.drawable.callback

import android.view.View

interface ViewProvider<T : View> : DrawableCallback {
   val view: T
}
