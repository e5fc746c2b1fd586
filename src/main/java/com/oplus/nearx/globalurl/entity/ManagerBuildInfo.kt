/*
 * Bundles the log level, API environment and Android context as one immutable value.
 */
package com.oplus.nearx.globalurl.entity

import android.content.Context
import com.oplus.nearx.cloudconfig.Env
import j6.LogLevel as a_2

data class ManagerBuildInfo(val logLevel: a_2,
                            val apiEnv: Env,
                            val context: Context)
