/*
 * Declares a marker interface that adds nothing beyond DetailLifecycleListener.
 */
package melody.base

import app.detail3.DetailLifecycleListener

public interface MelodyBaseInterface : DetailLifecycleListener {
}
