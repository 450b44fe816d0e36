/*
 * Checks RemoteServiceClient's bind and unbind cycle under Robolectric. The shadow application
 * either answers binds on the AudienceNetworkService component with that service's real binder, or
 * refuses binds on the RemoteService action. A listener records connect and disconnect callbacks
 * in order. getRemoteService throws RemoteException both before bind and after unbind.
 */
package remoteclient

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.RemoteException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteServiceClientTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Callbacks in arrival order; comparing against exact lists also catches a repeated callback.
     */
    private val events = mutableListOf<String>()
    private val listener = object : ServiceListener {
        override fun onServiceConnected() {
            events += "connected"
        }

        override fun onServiceDisconnected() {
            events += "disconnected"
        }
    }

    @Test
    fun bindConnectsGivesTheRemoteServiceAndUnbindLetsItGo() {
        val binder = Robolectric.buildService(AudienceNetworkService::class.java).create().get().onBind(Intent())
        // Binds to this component get that binder directly, without the service being started by
        // the system.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudienceNetworkService::class.java), binder)

        // The README example's path.
        val client = RemoteServiceClient.createBuilder(app).build()
        assertThrows(RemoteException::class.java) { client.getRemoteService() }
        client.bind(listener)
        // The connection callback is posted to the main looper, so it must be drained before the
        // listener or isConnected is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("connected"), events)
        assertTrue(client.isConnected())
        assertSame(binder, client.getRemoteService()!!.asBinder())

        client.unbind()
        assertFalse(client.isConnected())
        // Exactly one unbindService call reached the shadow application.
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        assertThrows(RemoteException::class.java) { client.getRemoteService() }
    }

    @Test
    fun refusedBindReportsDisconnection() {
        // A bindService for this action returns false, and the disconnect is reported without any
        // looper idle.
        shadowOf(app).declareActionUnbindable(RemoteService.DESCRIPTOR)

        val client = RemoteServiceClient.createBuilder(app).build()
        client.bind(listener)

        assertEquals(listOf("disconnected"), events)
        assertFalse(client.isConnected())
    }
}
