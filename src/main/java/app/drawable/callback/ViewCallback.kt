/*
 * Adds a detach notification to a provider of a typed View.
 */
package app.drawable.callback

import android.view.View

interface ViewCallback<T : View> : ViewProvider<T> {
    fun onViewDetached()
}
