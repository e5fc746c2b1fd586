/*
 * Names the drawable-callback type that a Transition writes its image results into.
 */
package app.transition

import app.drawable.callback.DrawableCallback

interface TransitionTarget : DrawableCallback
