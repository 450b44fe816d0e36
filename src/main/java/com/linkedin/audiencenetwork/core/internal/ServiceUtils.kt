package com.linkedin.audiencenetwork.core.internal

import android.content.Context

/**
 * Keeps whether providers are being initialized only to shut down.
 */
object ServiceUtils {
    @Volatile
    var isInitializingForShutdown: Boolean = false
        private set

    fun initializeForShutdown(appContext: Context, initializingForShutdown: Boolean) {
        isInitializingForShutdown = initializingForShutdown
    }
}
