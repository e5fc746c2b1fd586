package j6

/** Stand-in for the cloud-config SDK's logging library (its `j6` package), which no registry serves. The cloud-config SDK's log levels, from the most to the least verbose; a logger writes its level and above. */
enum class LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR
}
