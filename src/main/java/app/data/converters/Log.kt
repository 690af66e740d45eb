package app.data.converters

import com.orhanobut.logger.Logger

/** Debug log lines, through the app's Logger. */
fun log(message: String) = Logger.d(message)

/**
 * Without its own JVM name, this would clash with the top-level log(String) in the same class.
 */
@JvmName("logThis")
fun String.log() = log(this)

fun logMessage(message: String) = log(message)
