package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.ServiceProviderUtils.initializeForShutdown
import com.linkedin.audiencenetwork.core.ServiceProviderUtils.initializeProvider
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceProviderUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A caller's provider: answers its callback from another thread, as an SDK would. */
    private class Provider(private val initialized: Boolean, private val result: Boolean) : ServiceProvider<Service> {
        val shortInits = mutableListOf<Boolean>()
        var fullInits = 0

        override fun initialize(
            appContext: Context, clientVersion: String, clientApiKey: String,
            customNetworkServiceImpl: NetworkService?, defaultCoroutineContext: CoroutineContext,
            mainCoroutineContext: CoroutineContext, ioCoroutineContext: CoroutineContext,
            logcatLoggingLevel: LogcatLoggingLevel, handleSdkCrashesGracefully: Boolean,
            prefixTag: String, callback: (Boolean) -> Unit
        ) {
            fullInits++
            Thread { callback(result) }.start()
        }

        override fun initialize(appContext: Context, clientVersion: String, clientApiKey: String, callback: (Boolean) -> Unit) {
            shortInits += ServiceUtils.isInitializingForShutdown
            Thread { callback(result) }.start()
        }

        override fun isInitialized() = initialized
    }

    @Test
    fun initializeProviderReturnsWhatTheCallbackReports() = runBlocking {
        for (result in listOf(true, false)) {
            val provider = Provider(initialized = false, result = result)
            val answer = provider.initializeProvider(
                app, "1.0.10", "api-key", null, Dispatchers.Default, Dispatchers.Default, Dispatchers.IO,
                LogcatLoggingLevel.DEBUG, true, "Test"
            )
            assertEquals(result, answer)
            assertEquals(1, provider.fullInits)
        }
    }

    @Test
    fun initializeForShutdownInitializesOnlyWhenNeededWithTheStateSetMeanwhile() = runBlocking {
        val ready = Provider(initialized = true, result = false)
        assertTrue(ready.initializeForShutdown(app, Dispatchers.Default))
        assertTrue(ready.shortInits.isEmpty())

        val cold = Provider(initialized = false, result = false)
        assertFalse(cold.initializeForShutdown(app, Dispatchers.Default))
        assertEquals(listOf(true), cold.shortInits)
        assertFalse(ServiceUtils.isInitializingForShutdown)
    }
}
