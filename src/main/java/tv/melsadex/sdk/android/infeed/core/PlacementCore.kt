/*
 * Runs ad loading for one placement. On construction it builds the JS bridges and a remote log
 * tagged with an AdSession, then starts the advertising-id lookup. When that lookup finishes, the
 * listener is removed and the ad core update check runs. requestAd builds new session storage and
 * a circuit breaker, and creates an AdCore only for a NativeAdRequest. AdCore callbacks then track
 * each core while it loads and forward the result to the publisher listener.
 */
package tv.melsadex.sdk.android.infeed.core

import android.content.Context
import tv.melsadex.logger.NativeRemoteLog
import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.AdCoreUpdater
import tv.melsadex.sdk.android.infeed.AdPlacement
import tv.melsadex.sdk.android.infeed.AdPlacementListener
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.NativeAdRequest
import tv.melsadex.sdk.android.infeed.fillSessionStorage
import tv.melsadex.sdk.android.infeed.core.jsEngine.AdCore
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Application
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Device
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Logger
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Preferences
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDK
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.User
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network
import tv.melsadex.sdk.android.remoteConfig.Config
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.remoteConfig.circuitBreaker.CircuitBreaker
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

internal class PlacementCore(
    private val context: Context,
    private val placementId: Int,
    private val adPublisherListener: AdPlacementListener
) : AdCore.Listener, AdServicesManager.OnAdvertisingIdAvailableListener {

    private val adServices: AdServicesManager = AdServicesManager(context)
    /**
     * Fetched once per placement; its remoteLogConfig feeds both the remote log and every circuit
     * breaker built in requestAd.
     */
    private val config: Config =
        ConfigManager.getInstance().getConfig(context, AdPlacement.REMOTE_CONFIG_URL)

    /**
     * Shared by every AdCore this placement creates. SDK starts with an empty mediator name, and
     * requestAd may replace it.
     */
    private val bridges = Bridges(
        Application(context),
        Device(context),
        Logger(),
        Network(context),
        Preferences(context),
        SDK(""),
        User()
    )

    private val remoteLog = NativeRemoteLog(
        context,
        config.remoteLogConfig,
        AdSession(placementId, bridges.application(), bridges.device(), bridges.sdk(), bridges.user())
    )

    /**
     * Holds each core from onAdCoreCreated until onNativeAdLoaded or onAdCoreFailed removes it.
     */
    private val adCores = mutableListOf<AdCore>()
    private val adCoreUpdater: AdCoreUpdater = AdCoreUpdater(context, remoteLog)

    /**
     * The listener is set before loading starts, so a result delivered while loadAdvertisingInfo
     * runs is not missed.
     */
    init {
        //Notified once the advertising id is available
        adServices.setOnAdvertisingIdAvailableListener(this)

        //Start fetching the advertising id
        adServices.loadAdvertisingInfo()
    }

    fun requestAd(adRequest: AdRequest) {
        val sessionStorage = SessionStorage()
        // With a "mediation" extra, the SDK bridge is replaced before session storage is filled,
        // so storage and new cores see that mediator. Without it, the SDK from an earlier request
        // stays in place.
        adRequest.adSettings.extras["mediation"]?.let { mediatorName ->
            bridges.setSdk(SDK(mediatorName))
        }
        fillSessionStorage(sessionStorage, placementId, bridges.application(), bridges.device(), bridges.sdk())
        val circuitBreaker = CircuitBreaker(
            sessionStorage,
            MelsadexCrashReporter.getInstance(),
            config.remoteLogConfig
        )
        // Request types other than NativeAdRequest fail with code 11 before the circuit breaker is
        // consulted. A native request fails with code 7 while the breaker reports the SDK
        // disabled.
        if (adRequest is NativeAdRequest) {
            if (circuitBreaker.isSdkDisabled()) {
                adPublisherListener.onAdFailed(
                    AdFailedReason(
                        7,
                        "Melsadex SDK has been disabled to prevent any issues in your app. Contact support-sdk@sdk-vendor.example if needed."
                    )
                )
            } else {
                // This placement is passed as the listener, so the core comes back through
                // onAdCoreCreated, which starts loading.
                AdCore.create(context, adRequest, placementId, bridges, remoteLog, this)
            }
        } else {
            adPublisherListener.onAdFailed(
                AdFailedReason(
                    11,
                    "The ad request provide to the AdPlacement is not supported. Currently the only Ad request available is NativeAdRequest"
                )
            )
        }
    }

    override fun onAdClicked() {
        adPublisherListener.onAdClicked()
    }

    override fun onAdImpression() {
        adPublisherListener.onAdImpression()
    }

    override fun onAdCoreCreated(adRequest: AdRequest, adCore: AdCore) {
        // The core is tracked before loadAd, so the success or failure callback always finds it in
        // the list to remove.
        adCores.add(adCore)
        adCore.loadAd(context, placementId, adRequest)
    }

    override fun onNativeAdLoaded(adCore: AdCore, nativeAd: NativeAd) {
        adCores.remove(adCore)
        adPublisherListener.onAdLoaded(nativeAd)
    }

    override fun onAdCoreFailed(adCore: AdCore, error: AdFailedReason) {
        adCores.remove(adCore)
        adPublisherListener.onAdFailed(error)
    }

    override fun onAdvertisingIdAvailable(
        advertisingId: String?,
        optOut: Boolean,
        source: String
    ) {
        // Clearing the listener stops later notifications from rerunning the update check.
        adServices.setOnAdvertisingIdAvailableListener(null) //Remove the listener.
        adCoreUpdater.checkForUpdate()
    }

}
