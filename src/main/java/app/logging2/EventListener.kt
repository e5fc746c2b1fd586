/*
 * Listener with one log method per record shape: messages, tags, string lists, detailed or summary
 * ConfigData lists, and numeric state, entry, error and info records.
 */
package app.logging2

import app.config.ConfigData

interface EventListener {


    fun logMessage(message: String)



    fun logTag(tag: String)


    fun logList(list: List<String>)


    fun logDetailed(list: List<ConfigData>)

    fun logSummary(list: List<ConfigData>)


    fun logState(state: Int, action1: String, action2: Int)


    fun logEntry(value: Int, factor: String, elapsedMs: Int)


    fun logError(level: Int, threadId: String, sequence: Int, throwable: Throwable?)


    fun logInfo(command: Int, tag: String, message: Int, extra: String)
}
