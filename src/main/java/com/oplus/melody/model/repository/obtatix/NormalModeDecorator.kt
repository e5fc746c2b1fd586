/*
 * Passes progress to the wrapped callback with the key suffixed "_normal", so "x" arrives as
 * "x_normal".
 */
package com.oplus.melody.model.repository.obtatix

import com.oplus.melody.model.repository.zenmode.ZenModeCallback

class NormalModeDecorator(@JvmField val delegate: ZenModeCallback?) : ZenModeCallback() {
    override fun onProgress(key: String?, value: Int) {
        delegate?.onProgress("${key}_normal", value)
    }
}
