package remoteclient

import android.os.IInterface

/**
 * The operations of the `AudienceNetworkService`, as its binder hands them out.
 */
interface RemoteService : IInterface {
    companion object {
        const val DESCRIPTOR = "remoteclient.RemoteService"
    }
}
