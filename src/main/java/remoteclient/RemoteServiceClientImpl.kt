package remoteclient

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

/**
 * Binds to the `AudienceNetworkService` with the context the builder kept.
 */
internal class RemoteServiceClientImpl(private val context: Context) : RemoteServiceClient() {
    private var listener: ServiceListener? = null
    private var binder: IBinder? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service
            listener?.onServiceConnected()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            listener?.onServiceDisconnected()
        }
    }

    override fun bind(listener: ServiceListener) {
        this.listener = listener
        val intent = Intent(RemoteService.DESCRIPTOR).setPackage(context.packageName)
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        if (!bound) {
            listener.onServiceDisconnected()
        }
    }

    override fun unbind() {
        if (bound) {
            context.unbindService(connection)
            bound = false
        }
        binder = null
    }

    @Throws(RemoteException::class)
    override fun getRemoteService(): RemoteService? {
        val service = binder ?: throw RemoteException("Not connected to AudienceNetworkService")
        return service.queryLocalInterface(RemoteService.DESCRIPTOR) as? RemoteService
            ?: throw RemoteException("AudienceNetworkService gave no RemoteService")
    }

    override fun isConnected(): Boolean = binder != null
}
