/*
 * Advances an EnumModeButton on each toggle: an inactive current mode is first switched on,
 * otherwise the next mode in the list becomes current.
 */
package com.oplus.iotui

import android.util.Log

/**
 * Toggle监听回调, 点击时切换到下一个模式
 */
class ModeToggleListener(val button: EnumModeButton) : IotSwitchView.ButtonClickListener {
    override fun onToggle(isChecked: Boolean) {
        if (button.currentMode?.state == 0) {
            button.currentMode?.let {
                it.state = 1
            }
        } else  {
            if (button.modes.size > 0) {
                // indexOf gives -1 when currentMode is null or not in the list, so nextIndex
                // becomes 0; with three modes, index 2 gives 3, which wraps to 0.
                val currentIndex = button.modes.indexOf(button.currentMode)
                var nextIndex = currentIndex + 1
                if (nextIndex >= button.modes.size || nextIndex < 0) {
                    nextIndex = 0
                }
                button.currentMode = button.modes[nextIndex]
            }
        }
        button.modeListener?.onModeChanged(button.currentMode?.enumValue ?: 0)
        button.refreshView()
        Log.d("UDeviceEnumModeButton", "nextMode: ${button.currentMode}")
    }
}
