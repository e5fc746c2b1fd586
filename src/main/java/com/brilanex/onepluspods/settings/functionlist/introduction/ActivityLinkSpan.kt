/*
 * Launches the activity named by className when the span is clicked, handing it the address as the
 * "address" extra; any launch failure is logged and swallowed.
 */
package com.brilanex.onepluspods.settings.functionlist.introduction

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import com.brilanex.onepluspods.ClickableSpan
import com.brilanex.onepluspods.utils.Logger as Log

class ActivityLinkSpan(private val address: String, private val context: Context, private val className: String): ClickableSpan(context) {
    override fun onClick(widget: View) {
        val intent = Intent()
        // Required when the context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("address", address)
        intent.component = ComponentName(context, className)
        try {
            context.startActivity(intent)
        }
        catch (exception: Exception) {
            Log.e("ConnectActivity","start activity ${intent.component} $exception")
            exception.printStackTrace()
        }
    }
}
