package remoteclient

/**
 * Hears when the client connects to or loses the `AudienceNetworkService`.
 */
interface ServiceListener {
    fun onServiceConnected()

    fun onServiceDisconnected()
}
