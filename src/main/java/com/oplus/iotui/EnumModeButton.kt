/*
 * Shows one enum mode of a device on a switch view and builds those modes from JSON. createMode
 * turns a JSON object into an EnumModeData, loading its icon from a content URI through
 * getBitmapByFP or from a named drawable resource. Callers fill modes and set currentMode and
 * config, then call refreshView. refreshView pushes the mode's name, icon, selected color and
 * on/loading state into the inherited view. modeListener is public so ModeToggleListener can
 * report the new enumValue after each click.
 */
package com.oplus.iotui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import app.mode.EnumModeData
import app.mode.ModeItem
import org.json.JSONObject
import java.io.FileInputStream

class EnumModeButton(context: Context) : IotSwitchView(context) {

    /**
     * 接口回调：用于通知外部当前激活的模式
     */
    interface OnModeChangeListener {
        fun onModeChanged(enumValue: Int)
    }

    /**
     * Public so ModeToggleListener can call it directly; while it is null, mode changes go
     * unreported.
     */
    var modeListener: OnModeChangeListener? = null

    /**
     * 设置模式切换监听
     */
    fun setOnChangeListener(listener: OnModeChangeListener) {
        modeListener = listener
    }

    /**
     * 模式列表
     */
    val modes: MutableList<EnumModeData> = mutableListOf()

    /**
     * 当前显示的模式
     */
    var currentMode: EnumModeData? = null
    var config: ModeItem? = null

    /**
     * Reads only currentMode and config, so it must be called again after either changes; with no
     * currentMode, setName and the icon setters are skipped and the switch is reported as off.
     */
    fun refreshView() {
        currentMode?.enumName?.let { name ->
            if (name != null) {
                setName(name)
            }
        }
        val path = currentMode?.iconUri
        // An iconUri takes precedence and is passed together with the preloaded icon; the icon
        // alone is used only when the mode has no iconUri.
        if (path != null && currentMode != null) {
            setIconPath(path, currentMode!!.icon)
        } else if (currentMode != null) {
            currentMode?.icon?.let { icon ->
                if (icon != null) {
                    setIcon(icon)
                }
            }
        }

        config?.iconRes?.let { iconResId ->
            setSelectedColor(iconResId.toInt())
        }

        // Only a state of exactly 1 counts as on; without config the view is reported as disabled
        // and not loading.
        val isEnabled = currentMode?.state == 1
        val enabled = config?.enabled ?: false
        val isLoading = config?.isLoading ?: false

        updateState(isEnabled, enabled, isLoading)
    }

    fun createMode(context: Context, obj: JSONObject): EnumModeData {
        val enumValue = obj.optInt("enumValue")
        val enumName = obj.optString("name")
        val state = obj.optInt("state")

        // optString yields an empty string for a missing key, which matches neither prefix below
        // and leaves drawable null while iconPath is still stored.
        val iconPath = obj.optString("icon") ?: obj.optString("icon")
        var drawable: Drawable? = null
        var bitmap: Bitmap? = null
        val path = iconPath
        if (path != null) {
            when {
                path.startsWith("content://") -> {
                    val persistableImage = Uri.parse(path)
                    bitmap = getBitmapByFP(context, persistableImage)
                    if (bitmap != null) {
                        drawable = BitmapDrawable(context.resources, bitmap)
                    }
                }
                path.startsWith("@drawable/") -> {
                    val resourceName = path.substring("@drawable/".length)
                    if (resourceName.isNotEmpty()) {
                        // getIdentifier returns 0 for an unknown name, so an unknown resource
                        // leaves drawable null instead of throwing.
                        val resId = context.resources.getIdentifier(
                            resourceName,
                            "drawable",
                            context.packageName
                        )
                        if (resId != 0 && context.resources != null) {
                            try {
                                drawable =
                                    ContextCompat.getDrawable(context, resId)
                            } catch (e: Exception) {
                                drawable = null
                            }
                        }
                    }

                }
            }
        }

        return EnumModeData(enumValue, enumName, state, drawable, iconPath)
    }

    /**
     * 通过ContentProvider读取图片, 失败时返回null
     */
    private fun getBitmapByFP(context: Context, uri: Uri): Bitmap? {
        // Any exception, including the one from !! when openFile returns no descriptor, is logged
        // and ends in null.
        return try {
            // An unstable client keeps a provider crash from taking this process down; the client
            // and stream are closed before returning.
            val client = context.contentResolver.acquireUnstableContentProviderClient(uri)
            if (client != null) {
                try {
                    val descriptor = client.openFile(uri, "r")!!
                    descriptor.use {
                        FileInputStream(descriptor.fileDescriptor).use { stream ->
                            val options = BitmapFactory.Options()
                            // Asks the decoder for a format with no alpha at two bytes per pixel,
                            // half the memory of ARGB_8888.
                            options.outConfig = Bitmap.Config.RGB_565
                            options.inPreferredConfig = options.outConfig
                            BitmapFactory.decodeStream(stream, null, options)
                        }
                    }
                } finally {
                    client.release()
                }
            } else {
                Log.d("Utils", "getBitmapByFP client is null by uri:$uri")
                null
            }
        } catch (e: Exception) {
            Log.e("Utils", "getBitmapByFP error:" + e.message)
            null
        }
    }
}
