/*
 * Passes progress to the wrapped callback with the key suffixed "_night", so "x" arrives as
 * "x_night".
 */
package com.oplus.melody.model.repository.obtatix

import com.oplus.melody.model.repository.zenmode.ZenModeCallback

class NightModeDecorator(@JvmField val delegate: ZenModeCallback?) : ZenModeCallback() {
    override fun onProgress(key: String?, value: Int) {
        delegate?.onProgress("${key}_night", value)
    }
}
