package tv.melsadex.sdk.android.infeed

/**
 * A request for a native ad, the one kind an [AdPlacement] serves.
 */
class NativeAdRequest(adSettings: AdSettings = AdSettings()) : AdRequest(adSettings)
