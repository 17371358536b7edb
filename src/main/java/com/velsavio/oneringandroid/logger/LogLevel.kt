package com.velsavio.oneringandroid.logger

import android.util.Log

/**
 * The levels a [Logger] writes at, with Android's log priority for each.
 */
enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO)
}
