/*
 * Defines a connect-guide configuration that implements KeepForReflection. Its string and boolean
 * properties read back "" or false when unset, while the AnimationInfo properties and guide_list
 * stay nullable. AnimationInfo times are plain strings whose unset values fall back to defaults.
 */
package com.brilanex.onepluspods.newconnect

import com.brilanex.onepluspods.KeepForReflection

class ConnectGuideObject : KeepForReflection {

    class AnimationInfo : KeepForReflection {
        var start_time: String? = null
            get() = field ?: "0"
        var end_time: String? = null
            get() = field ?: "0"
        /**
         * An unset loop start reads through start_time's getter, so it reads "0" when neither is
         * set. loop_end_time falls back to end_time in the same way.
         */
        var loop_start_time: String? = null
            get() = field ?: start_time
        var loop_end_time: String? = null
            get() = field ?: end_time
        var loop: Boolean? = null  // 是否循环播放
            get() = field ?: false
        var continue_play: Boolean? = null  // 是否连续从前一个动画衔接开始播放
            get() = field ?: false
    }

    var pre_connection_info: AnimationInfo? = null

    var connected_animation_config: String? = null
        get() = field ?: ""

    var box_files: String? = null
        get() = field ?: ""

    var right_device_files: String? = null
        get() = field ?: ""

    var left_device_files: String? = null
        get() = field ?: ""

    var guide_press_info: AnimationInfo? = null

    var connecting_info: AnimationInfo? = null

    var connected_pre_guide: AnimationInfo? = null

    var guide_list: MutableList<AnimationInfo>? = null

    var panorama: String? = null
        get() = field ?: ""

    var animation_file: String? = null
        get() = field ?: ""

    var contain_guide: Boolean? = null
        get() = field ?: false
}
