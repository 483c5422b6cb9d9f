/*
 * Holds the bridge objects that AdCore.create registers into every new engine of a placement.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * The objects a placement gives to each of its ad cores' web pages.
 */
internal class Bridges(
    private val application: ApplicationInterface,
    private val device: DeviceInterface,
    private val logger: LoggerInterface,
    private val network: NetworkInterface,
    private val preferences: PreferencesInterface,
    private var sdk: SDKInterface,
    private val user: UserInterface
) {
    fun application(): ApplicationInterface = application

    fun device(): DeviceInterface = device

    fun logger(): LoggerInterface = logger

    fun network(): NetworkInterface = network

    fun preferences(): PreferencesInterface = preferences

    fun sdk(): SDKInterface = sdk

    fun user(): UserInterface = user

    /**
     * Only cores created after the swap get the new object, since create reads sdk() while
     * registering; engines that already exist keep the old one.
     */
    fun setSdk(sdk: SDKInterface) {
        this.sdk = sdk
    }
}
