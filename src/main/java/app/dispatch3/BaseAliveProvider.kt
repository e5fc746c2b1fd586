/*
 * Base ContentProvider that builds the shared AppConfig2 once, when the provider is created, and
 * in the main process also creates the exception handler. Its insert, delete, update and getType
 * calls change nothing and return null or 0. formatUri renders a Uri as its path and query
 * parameters, then passes that text through Logger2.dataMasking for logging.
 */
package app.dispatch3

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import app.process.ProcessUtils
import app.utils.Logger2
import com.oplus.melody.model.util.ExceptionCatchHandler
import config.AppConfig2

abstract class BaseAliveProvider : ContentProvider() {
    /**
     * For example, /a?x=1&y=2 becomes "/a\t[x=1, y=2]" before masking, and a Uri with no query
     * becomes "/a\t[]".
     */
    fun formatUri(uri: Uri): String {
        val path = uri.path
        val uriStringBuilder = StringBuilder()
        uriStringBuilder.append(path).append("\t[")
        var index = 0
        for (param in uri.queryParameterNames) {
            // index keeps the ", " separator off the first pair.
            if (index > 0) {
                uriStringBuilder.append(", ")
            }
            uriStringBuilder.append(param)
            .append('=')
            .append(uri.getQueryParameter(param))
            index += 1
        }
        uriStringBuilder.append(']')
        return Logger2.dataMasking(uriStringBuilder.toString())
    }

    override fun onCreate(): Boolean {
        // Throws NullPointerException if the provider has no context yet.
        val context = context!!
        if (AppConfig2.instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building an AppConfig2.
            synchronized(AppConfig2::class.java) {
                if (AppConfig2.instance == null) {
                    AppConfig2.instance = AppConfig2(context)
                    if (ProcessUtils.isMainProcess(context)) {
                        // Creates the lazily held exception handler.
                        ExceptionCatchHandler.instance
                    }
                }
            }
        }
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
