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

    fun log(level: LogLevel, message: String) {
        if (level.priority >= logLevel.priority) {
            Log.println(level.priority, tag, message)
        }
    }

    fun logFromProperty(level: LogLevel, key: String, args: Array<out Any?>) {
        log(level, String.format(messages.getProperty(key, key), *args))
    }
}
