package com.linkedin.audiencenetwork.core

import android.content.Context

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService

import kotlin.coroutines.CoroutineContext

/**
 * Provides a [Service] once initialized; the caller hands in its implementation.
 */
interface ServiceProvider<T : Service> {
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String,
        callback: (Boolean) -> Unit
    )

    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        callback: (Boolean) -> Unit
    )

    fun isInitialized(): Boolean
}
