package remoteclient

import android.content.Context
import android.os.RemoteException

/**
 * Client that binds to the `AudienceNetworkService` and makes available
 * a [RemoteService], which can be used for communication with `AudienceNetworkService`.
 */
abstract class RemoteServiceClient {
    /**
     * Keeps the given context as passed; every client this builder creates uses that same context.
     */
    class Builder(val mContext: Context) {
        /**
         * Builds and returns the instance of `RemoteServiceClient`. This can be used to communicate with
         * the remote `AudienceNetworkService`.
         */
        fun build(): RemoteServiceClient {
            // Each call creates a separate client, so clients built from one builder do not share
            // binding state.
            return RemoteServiceClientImpl(mContext)
        }
    }

    /**
     * Binds this client to the remote `AudienceNetworkService` and listens for events
     * on [listener].
     */
    abstract fun bind(listener: ServiceListener)

    /**
     * Unbinds this client from the remote `AudienceNetworkService`.
     */
    abstract fun unbind()

    /**
     * Returns the [RemoteService] which exposes the operations on the `AudienceNetworkService`.
     */
    @Throws(RemoteException::class)
    abstract fun getRemoteService(): RemoteService?

    /**
     * Returns true if the client is connected to the `AudienceNetworkService`, else false.
     */
    abstract fun isConnected(): Boolean

    companion object {
        /**
         * Creates a builder [Builder] for `RemoteServiceClient` using the given context.
         */
        fun createBuilder(context: Context): Builder {
            // Each call returns a new builder.
            return Builder(context)
        }
    }
}
