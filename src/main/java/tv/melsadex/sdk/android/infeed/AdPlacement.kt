package tv.melsadex.sdk.android.infeed

import android.content.Context
import tv.melsadex.sdk.android.infeed.core.PlacementCore
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

/**
 * Ad Placement is used to create and manage InFeed ads within your application.
 *
 * @param context: The context the placement is created with.
 *
 * @param placementId: Creates placement with the specified [placementId]
 *
 * @param adListener: The listener used to receive ad events.
 */
class AdPlacement(private val context: Context, private val placementId: Int, adListener: AdPlacementListener) {

    internal val placementCore: PlacementCore

    init {
        // PlacementCore gets the application context, so it keeps no reference to an activity
        // passed in.
        val applicationContext = context.applicationContext
        placementCore = PlacementCore(applicationContext, placementId, adListener)
        // The remote config fetch starts at construction, before any ad is requested.
        ConfigManager.getInstance().fetchRemoteConfig(context, REMOTE_CONFIG_URL)
    }

    /**
     * Requests an InFeed ad.
     *
     * @param adRequest: The ad request to send
     */
    fun requestAd(adRequest: AdRequest) {
        // Runs on every request, before the ad request, with that request's crash reporter flag.
        MelsadexCrashReporter.init(context, placementId, adRequest.adSettings.crashReporterEnabled)
        placementCore.requestAd(adRequest)
    }

    companion object {
        internal const val REMOTE_CONFIG_URL = "https://cdn.melsadex.tv/media/sdk/1.0.3/remote_config_v4.json"
    }
}
