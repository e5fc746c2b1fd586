/*
 * Loads a per-product list of guide entries from a raw JSON resource and binds one entry's title
 * and summary to text views. initGuideList picks a product id, opens the raw resource named
 * "guide_" plus that id in hex, falls back to a default resource when it is missing, parses the
 * JSON into entries and keeps those passing a filter. setTitleAndSummary then resolves
 * string-resource names held in title, summary and link, each either a single name or a list
 * indexed by position. When a link, a link target and an address are all present, it turns the
 * link text inside the formatted summary into a clickable ActivityLinkSpan.
 */
package com.brilanex.onepluspods.settings.functionlist.introduction

import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ixlalor.twspods.R
import com.brilanex.onepluspods.NoProguard
import com.brilanex.onepluspods.utils.AppPrefs
import com.brilanex.onepluspods.utils.JsonUtils
import com.brilanex.onepluspods.utils.Logger as Log
import java.io.InputStream
import java.nio.charset.StandardCharsets

class GuideObject : NoProguard {

    /**
     * These four fields are Any? because the JSON may hold either one string-resource name or a
     * list of them, picked later by position.
     */
    var title: Any? = null
    var summary: Any? = null
    var link: Any? = null
    var linkTarget: Any? = null
    /**
     * Expected to be "connect", "guide" or "connectAndGuide"; the two predicates below treat
     * "connectAndGuide" as matching both.
     */
    var connectAndGuide: String? = null
    var imageType: Int? = null
    var image: String? = null

    fun isConnect(): Boolean {
        return connectAndGuide == "connectAndGuide" || connectAndGuide == "connect"
    }

    fun isGuide(): Boolean {
        return connectAndGuide == "connectAndGuide" || connectAndGuide == "guide"
    }

    companion object {
        const val TAG = "GuideObject"
        const val INVALID = 0
        const val STRING = 1
        const val ARRAYLIST = 2
        const val IMAGE_TYPE_IMAGE = 2
        const val IMAGE_TYPE_LOTTIE = 1

        /**
         * An unknown or null name gives id 0, getString then throws, and the method logs and
         * returns null.
         */
        fun getStringFromStringID(context: Context, stringID: String?): String? {
            try {
                val id = context.resources.getIdentifier(stringID, "string", context.packageName)
                return context.getString(id)
            } catch (exception: Exception) {
                Log.e("ConnectActivity", "getStringFromString $stringID $exception")
                exception.printStackTrace()
            }
            return null
        }



        /**
         * The address wins over pid, and with neither the result is empty; the default filter
         * keeps only connect entries.
         */
        fun initGuideList(context: Context,address: String? = null,pid: Int? = null,filter: ((GuideObject) -> Boolean) = GuideObject::isConnect):List<GuideObject> {
            val pidFinal: Int = if (address != null)
                AppPrefs.getProductId(address)
            else
                pid ?: return emptyList()
            // For a product id of 0x100100 (1048832), this builds "guide_100100", the same name as
            // the fallback resource.
            val str = "guide_" + Integer.toHexString(pidFinal)
            val inputStream: InputStream = try {
                // getIdentifier returns 0 for an unknown name, and openRawResource(0) throws
                // NotFoundException, which routes to the fallback.
                context.resources.openRawResource(context.resources.getIdentifier(str, "raw", context.packageName))
            }
            catch (exception: Resources.NotFoundException) {
                Log.e("ConnectActivity", "$str open $exception")
                exception.printStackTrace()
                context.resources.openRawResource(R.raw.guide_100100)
            }
            val jsonString = String(inputStream.readBytes(), StandardCharsets.UTF_8)
            inputStream.close()
            val guideList = ArrayList<GuideObject>()
            try {
                // A parse failure discards the whole list rather than returning the entries read
                // so far.
                val guideObjectList: ArrayList<GuideObject> = JsonUtils.jsonToBean(jsonString, object : TypeToken<ArrayList<GuideObject>>() {})
                for (guideObject in guideObjectList) {
                    if (filter(guideObject)) guideList.add(guideObject)
                }
            }
            catch (exception: JsonParseException) {
                Log.e("ConnectActivity", "$str parse exception $exception")
                exception.printStackTrace()
                return emptyList()
            }
            return guideList
        }

        /**
         * extraPosition picks the element when a field is a list; without extraAddress the summary
         * is always shown as plain text.
         */
        fun setTitleAndSummary(context: Context, title: TextView?, summary: TextView?, guideObject: GuideObject, extraAddress: String? = null, extraPosition: Int = 0) {
            // A list title shorter than extraPosition + 1 throws out of this method, since this
            // lookup is not bounds-checked.
            title?.text = when (guideObject.title){
                is String -> getStringFromStringID(context, guideObject.title as String?)
                is ArrayList<*> -> getStringFromStringID(context, (guideObject.title as ArrayList<*>)[extraPosition].toString())
                else -> null
            }
            if (summary != null) {
                val summaryTemp = when (guideObject.summary){
                    is String -> getStringFromStringID(context, guideObject.summary as String?)
                    is ArrayList<*> -> getStringFromStringID(context, (guideObject.summary as ArrayList<*>)[extraPosition].toString())
                    else -> null
                }
                // Unlike title and summary, link lists are bounds-checked: an index past the end
                // yields null, which leads to plain text.
                val linkForVar = when (guideObject.link) {
                    is String -> guideObject.link as String?
                    is ArrayList<*> -> if ((guideObject.link as ArrayList<*>).size > extraPosition)
                        (guideObject.link as ArrayList<*>)[extraPosition].toString() else null
                    else -> null
                }
                // The shape of link, not of linkTarget, decides how linkTarget is read, so both
                // are expected to have the same shape.
                val linkTarget = when (guideObject.link) {
                    is String -> guideObject.linkTarget as String
                    is ArrayList<*> -> if ((guideObject.linkTarget as ArrayList<*>).size > extraPosition)
                        (guideObject.linkTarget as ArrayList<*>)[extraPosition].toString() else null
                    else -> null
                }
                // Clearing movementMethod drops any link handling left from an earlier bind of the
                // same view.
                if (linkForVar == null || linkTarget == null ||
                        summaryTemp == null || extraAddress == null) {
                    summary.text = summaryTemp
                    summary.movementMethod = null
                }
                else {
                    try {
                        val linkString = getStringFromStringID(context, linkForVar)
                        if (linkString == null) {
                            Log.e(TAG, "link string is null, link: $linkForVar")
                            // Returning here leaves the summary view's previous text in place.
                            return
                        }
                        // The summary resource acts as a format string that receives the link
                        // text; for example, "Tap %s to pair" with "here" gives "Tap here to
                        // pair", spanned from 4 to 8.
                        val str = String.format(summaryTemp, linkString)
                        // The first occurrence is used, so link text that already appears earlier
                        // in the summary gets the span there.
                        val indexOfLink = str.indexOf(linkString, 0, false)
                        if (indexOfLink == -1) {
                            summary.text = summaryTemp
                            summary.movementMethod = null
                            return
                        }
                        val indexOfLinkEnd = linkString.length + indexOfLink
                        val spannableString = SpannableString(str)
                        spannableString.setSpan(
                                ActivityLinkSpan(extraAddress, context, linkTarget),
                                indexOfLink,
                                indexOfLinkEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        summary.text = spannableString
                        // A highlight color of 0 is fully transparent, hiding the press highlight
                        // on the link.
                        summary.highlightColor = 0
                        // Without LinkMovementMethod the span would not receive taps.
                        summary.movementMethod = LinkMovementMethod.getInstance()
                    } catch (exception: Exception) {
                        // A format mismatch or any other failure is logged and leaves the summary
                        // view unchanged.
                        Log.e(TAG, exception.toString())
                        exception.printStackTrace()
                    }
                }
            }
        }

    }
}
