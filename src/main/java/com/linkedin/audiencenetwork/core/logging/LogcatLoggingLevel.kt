package com.linkedin.audiencenetwork.core.logging

/**
 * How much the SDK writes to logcat.
 */
enum class LogcatLoggingLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE
}
