/*
 * Opens the app's preference files and carries their values between processes as strings.
 * wrapValue tags each value with a type letter, and parseValue turns a tagged string back into
 * that type. queryValues replays a list of editor calls on one file in a single commit, and
 * actionListType is the Gson type for such a list. getPreference reads a key through getAll and
 * gives a typed default when the key is absent.
 */
package com.oplus.melody.common.helper

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import app.utils.AppContext
import app.utils.JsonUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The preference files of the main process and the form their values take between processes:
 * the main process sends each value as a tagged string ([wrapValue]), other processes read it
 * back with [parseValue] and replay their edits as a list of [PreferenceAction]s.
 */
object MelodyAlivePreferencesHelper {
    /** Type codes of [getPreference]: the type of the value read and of its default. */
    private const val TYPE_BOOLEAN = "1"
    /**
     * Any code outside these five, including a null defType, gives a null default.
     */
    private const val TYPE_INT = "2"
    private const val TYPE_LONG = "3"
    private const val TYPE_FLOAT = "5"
    private const val TYPE_STRING_SET = "6"

    /** One editor call (putInt, remove, clear ...) recorded in another process. */
    data class PreferenceAction(val action: String, val key: String? = null, val value: Any? = null)

    /**
     * The anonymous TypeToken subclass keeps List<PreferenceAction> at run time, which erasure
     * would otherwise drop.
     */
    @JvmField
    val actionListType: Type = object : TypeToken<List<PreferenceAction>>() {}.type

    @JvmStatic
    fun getSharedPreferences(name: String): SharedPreferences =
        AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The context's default preference file. */
    @JvmStatic
    fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPreferences(name: String): SharedPreferences = getSharedPreferences(name)

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = getSharedPreferences(context)

    /** The uri that names a preference file in messages to the main process. */
    @JvmStatic
    fun buildUri(context: Context, name: String): Uri =
        Uri.Builder().scheme("content").authority(context.packageName + ".preferences").appendPath(name).build()

    /** The value under [key], or the default of [defType] when the file lacks it. */
    @JvmStatic
    fun getPreference(prefs: SharedPreferences, key: String, defType: String?): Any? {
        // getAll returns the object as it was stored, so a value whose type differs from defType
        // comes back unchanged instead of throwing. For example, Int 5 with defType "1" gives 5.
        val value = prefs.all[key]
        if (value != null) {
            return value
        }
        return when (defType) {
            TYPE_BOOLEAN -> false
            TYPE_INT -> 0
            TYPE_LONG -> 0L
            TYPE_FLOAT -> 0f
            TYPE_STRING_SET -> emptySet<String>()
            else -> null
        }
    }

    /** A value as a string that keeps its type: "i:3", "b:true", "S:[\"a\"]" ... null stays null. */
    @JvmStatic
    fun wrapValue(value: Any?): String? = when (value) {
        // Each type gets its own letter, so 3L gives "l:3" and stays apart from Int 3. Anything
        // not listed, such as a List, falls to "s:" with its toString.
        null -> null
        is Boolean -> "b:$value"
        is Int -> "i:$value"
        is Long -> "l:$value"
        is Float -> "f:$value"
        is Set<*> -> "S:" + JsonUtils.toJson(value)
        else -> "s:$value"
    }

    /** The value that [wrapValue] wrote; [def] when the string is null or not in that form. */
    @JvmStatic
    fun parseValue(text: String?, def: Any?): Any? {
        // A tag needs a letter followed by a colon at index 1, so "x3" or a single letter gives
        // def. Only that first colon counts, so "s:a:b" yields "a:b".
        if (text == null || text.length < 2 || text[1] != ':') {
            return def
        }
        val body = text.substring(2)
        // Only NumberFormatException is caught, so "i:abc" gives def. 'b' never fails: any body
        // other than true, in any case, is false.
        return try {
            when (text[0]) {
                'b' -> body.toBoolean()
                'i' -> body.toInt()
                'l' -> body.toLong()
                'f' -> body.toFloat()
                'S' -> JsonUtils.fromJson<List<String>>(body, object : TypeToken<List<String>>() {}.type)?.toSet() ?: def
                's' -> body
                else -> def
            }
        } catch (e: NumberFormatException) {
            def
        }
    }

    /** A value in the form that a value read from another process has. */
    @JvmStatic
    fun encodeValue(value: Any?, def: Any?): Any? = parseValue(wrapValue(value), def)

    /**
     * Round trip with a null default: Int 3 comes back as 3, a List as its toString string, and a
     * Set as a set of strings through JSON.
     */
    @JvmStatic
    fun convertValue(value: Any?): Any? = encodeValue(value, null)

    /**
     * Replays [actions] on [prefs] in their order and commits them at once; gives the actions that
     * were applied. Values come out of JSON, so numbers arrive as any Number and sets as lists.
     */
    @JvmStatic
    fun queryValues(prefs: SharedPreferences, actions: List<PreferenceAction>): List<PreferenceAction> {
        val editor = prefs.edit()
        val applied = ArrayList<PreferenceAction>(actions.size)
        for (action in actions) {
            val key = action.key
            // The Number casts accept any numeric type, so 3.0 for putInt is stored as 3. A null
            // value for a number or boolean put throws before commit, and then nothing in the
            // batch is written.
            val value = action.value
            // Editor.clear runs before the puts at commit, whatever its place in the list, so it
            // wipes only values that existed before this batch.
            when (action.action) {
                "clear" -> editor.clear()
                "remove" -> editor.remove(key)
                "putString" -> editor.putString(key, value as String?)
                "putStringSet" -> editor.putStringSet(key, (value as Collection<*>?)?.map { it.toString() }?.toSet())
                "putInt" -> editor.putInt(key, (value as Number).toInt())
                "putLong" -> editor.putLong(key, (value as Number).toLong())
                "putFloat" -> editor.putFloat(key, (value as Number).toFloat())
                "putBoolean" -> editor.putBoolean(key, value as Boolean)
                else -> continue
            }
            // Reached only for known action names; unknown ones hit continue and are neither
            // applied nor returned.
            applied.add(action)
        }
        // commit's Boolean result is not used, so the returned list shows what went to the editor,
        // not whether the write succeeded.
        editor.commit()
        return applied
    }
}
