package util

import android.net.Uri

/*
 * Stand-in for the "My Devices" SDK's URI string helpers (part of the system "my devices" app's
 * SDK that the tree lacks).
 */

/** True when the string is a content:// URI. */
fun String?.isContentUri(): Boolean = this != null && startsWith("content://")

/** The string parsed as a URI, or null when it is blank. */
fun String?.toUriOrNull(): Uri? = if (isNullOrBlank()) null else Uri.parse(this)
