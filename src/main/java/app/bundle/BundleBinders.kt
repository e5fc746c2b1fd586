/*
 * Adds a Bundle extension that stores a nullable binder under a key.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

fun Bundle.putBinder(key: String, value: IBinder?) {
    putBinder(key, value)
}
