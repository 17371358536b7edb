package com.velsavio.oneringandroid.logger

import android.util.Log
import java.util.Properties

/**
 * Writes to Android's log under [tag] the lines at or above the level set; [messages] holds the
 * format of each message by its key.
 */
class Logger(private val tag: String, private val messages: Properties) {

    private var logLevel = LogLevel.INFO

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    private fun isWritten(level: LogLevel) = level.priority >= logLevel.priority

    fun log(level: LogLevel, message: String) {
        if (isWritten(level)) {
            Log.println(level.priority, tag, message)
        }
    }

    /** The message is formatted only when its level is written. */
    fun logFromProperty(level: LogLevel, key: String, args: Array<out Any?>) {
        if (isWritten(level)) {
            Log.println(level.priority, tag, String.format(messages.getProperty(key, key), *args))
        }
    }
}
