package com.velsavio.madsandroidsdk.utils

import com.velsavio.oneringandroid.logger.Logger
import java.util.Properties

/**
 * The SDK's logger, with the messages of log_messages.properties.
 */
internal object SdkLogHolder {
    val logger = Logger("MAdsSDK", Properties().apply {
        SdkLogHolder::class.java.getResourceAsStream("log_messages.properties")?.use { load(it) }
    })
}
