package com.linkedin.audiencenetwork.core

import android.content.Context

import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Utility methods for [ServiceProvider].
 */
object ServiceProviderUtils {
    /**
     * Initialize [this] and suspend until the initialization callback reports back.
     *
     * @param appContext              current [Context].
     * @param clientVersion           the version of the app integrating with the service.
     * @param clientApiKey            the client API key.
     * @param customNetworkServiceImpl optional network service implementation.
     * @param defaultCoroutineContext default coroutine context
     * @param mainCoroutineContext    main coroutine context
     * @param ioCoroutineContext      io coroutine context
     * @param logcatLoggingLevel      logcat [LogcatLoggingLevel].
     * @param handleSdkCrashesGracefully whether SDK failures should be handled gracefully.
     * @param prefixTag               prefix for log tags
     * @return the result reported by the initialization callback.
     */
    suspend inline fun <T : Service> ServiceProvider<T>.initializeProvider(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String
    ): Boolean {
        // No cancellation handler is registered, so cancelling the caller stops the wait but not
        // the initialization started below.
        return suspendCancellableCoroutine { continuation ->
            initialize(
                appContext, clientVersion, clientApiKey,
                customNetworkServiceImpl, defaultCoroutineContext, mainCoroutineContext,
                ioCoroutineContext,
                logcatLoggingLevel, handleSdkCrashesGracefully, prefixTag,
                { result ->
                    CoroutineScope(defaultCoroutineContext).launch {
                        // The callback may arrive after the caller was cancelled; then the result
                        // is dropped instead of resumed.
                        if (continuation.isActive) {
                            // The null handler means a dropped result needs no cleanup.
                            continuation.resume(result, null)
                        }
                    }
                }
            )
        }
    }

    /**
     * Initialize [this] for the shutdown process.
     *
     * @param appContext current [Context].
     * @param defaultCoroutineContext default coroutine context
     */
    suspend inline fun <T : Service> ServiceProvider<T>.initializeForShutdown(
        appContext: Context,
        defaultCoroutineContext: CoroutineContext
    ): Boolean {
        // Only the uninitialized path runs initialization; either path suspends until the
        // continuation is resumed.
        return suspendCancellableCoroutine { continuation ->
            if (isInitialized()) {
                // Already initialized: only mark the shutdown state and resume right away.
                ServiceUtils.initializeForShutdown(appContext, false)
                // Same guard as the uninitialized path, though here the resume happens on the
                // calling thread before returning.
                if (continuation.isActive) {
                    continuation.resume(true, null)
                }
            } else {
                // Notify service provider that we will be shutting down.
                ServiceUtils.initializeForShutdown(appContext, true)

                // The shutdown flag is set to true before this call and cleared only in the
                // callback, so it stays set for the whole initialization.
                initialize(
                    appContext,
                    "fakeClientVersion",
                    "fakeClientApiKey",
                    { result ->
                        CoroutineScope(defaultCoroutineContext).launch {
                            // Initialization finished: clear the shutdown state again.
                            ServiceUtils.initializeForShutdown(appContext, false)
                            // Resumes only after the flag is cleared, so the caller never sees the
                            // shutdown state still set.
                            if (continuation.isActive) {
                                continuation.resume(result, null)
                            }
                        }
                    }
                )
            }
        }
    }
}
