package tv.melsadex.sdk.android.infeed

/**
 * A request for an ad, with its settings.
 */
open class AdRequest(val adSettings: AdSettings = AdSettings())

/**
 * @param crashReporterEnabled Whether the SDK counts the app's crashes that pass through its code.
 * @param extras Free values handed to the ad core; "mediation" names the mediator that asks.
 */
class AdSettings(
    var crashReporterEnabled: Boolean = true,
    val extras: MutableMap<String, String> = mutableMapOf()
)
