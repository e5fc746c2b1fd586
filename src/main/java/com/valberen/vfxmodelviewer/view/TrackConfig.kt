/*
 * Groups fixed values in a companion object: timing thresholds, a preferences key, identifiers and
 * string keys naming measured quantities, all compile-time constants readable without an instance.
 */
package com.valberen.vfxmodelviewer.view

class TrackConfig {
    companion object {
        const val min_running_time: Int = 1000
        /**
         * The product 1000 * 60 * 60 * 24 = 86,400,000 is computed in Int and widened to Long; it
         * stays below Int's maximum, so it does not overflow.
         */
        const val min_commit_interval: Long = 1000 * 60 * 60 * 24
        const val prefs_last_commit_time: String = "last_commit_time"

        const val app_name: String = "vfx-modelviewer"
        const val log_tag: String = "display"
        const val package_name = "com.valberen.vfxsdk"
        const val event_id = "22012"
        const val app_id = "YOUR_APP_ID"

        const val show_time = "show_time"
        const val load_time = "load_time"
        //摆放
        const val control_time="control_time"
        const val scene_name = "scene_name"
        const val version_name= "modelsdk_version"
        const val memory_usage="memory_usage"
        const val average_fps="average_fps"

        const val cpu_time = "cpu_time"
        const val gpu_time="gpu_time"
    }
}
