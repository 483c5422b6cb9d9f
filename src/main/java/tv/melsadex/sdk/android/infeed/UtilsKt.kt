/*
 * Groups helpers for in-feed ad views and sessions: binders register views with a NativeAd and
 * fill them from asset data, a hit test walks nested children, and other helpers enforce the main
 * thread, parse queries and fill SessionStorage.
 */
@file:JvmName("UtilsKt")

package tv.melsadex.sdk.android.infeed

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import java.net.URLDecoder
import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader
import tv.melsadex.sdk.android.infeed.template.MediaView

internal fun checkMainThread() {
    // check throws IllegalStateException with this message when called off the main thread.
    check(isMainThread()) { "Method call should happen from the main thread." }
}

private fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread == Thread.currentThread()
}

/**
 * A null asset leaves the view unregistered; the text, media and image binders call this first.
 */
internal fun View.bindView(asset: NativeAsset?, nativeAd: NativeAd) {
    if (asset == null) {
        return
    }

    nativeAd.registerAssetView(this, asset)
}

internal fun TextView.bindText(asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(asset, nativeAd)

    text = asset?.text
}

internal fun MediaView.bindMedia(asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(asset, nativeAd)

    // A missing asset or URL adds no image and leaves the current one in place.
    val uri = Uri.parse(asset?.url ?: return)

    addImage(uri)
}

internal fun ImageView.bindImage(asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(asset, nativeAd)

    // A fresh ImageLoader is built per call; a null or empty URL loads nothing and keeps the
    // current image.
    asset?.url?.takeIf { it.isNotEmpty() }?.let {
        val imageLoader =
            ImageLoader.Builder(context)
                .build()

        imageLoader
            .load(it)
            .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .into(this)
    }
}

/**
 * x and y are in this group's coordinates and edges count as inside, so a child at x 10 with width
 * 50 covers 10 through 60.
 */
internal fun ViewGroup.isPointInChildren(x: Float, y: Float): Boolean {
    for (index in 0 until childCount) {
        val view = getChildAt(index)
        if (x < view.x || x > view.x + view.width || y < view.y || y > view.y + view.height) {
            continue
        }

        // A nested group covers the point only if one of its own children does, checked with
        // coordinates shifted by the group's offset; a MediaView counts whenever its bounds hold
        // the point.
        if (view is ViewGroup && view !is MediaView && !view.isPointInChildren(x - view.x, y - view.y)) {
            continue
        }

        return true
    }

    return false
}

private fun parseQuery(query: String): JsonObject {
    val jsonObject = JsonObject()

    // Only strings containing "&" are parsed, so a single pair such as "a=1" yields an empty
    // object, while "a=1&b=x%20y" yields a: "1" and b: "x y".
    if (query.contains("&")) {
        val queryList = query.split("&")

        queryList.forEach {
            with(it.split("=")) {
                val paramName = get(0)
                val paramValue = get(1)
                val decodedParamName = URLDecoder.decode(paramName, Charsets.UTF_8.name())
                val decodedParamValue = URLDecoder.decode(paramValue, Charsets.UTF_8.name())

                jsonObject.addProperty(decodedParamName, decodedParamValue)
            }
        }
    }

    return jsonObject
}

internal fun fillSessionStorage(
    sessionStorage: SessionStorage,
    placementId: Int,
    application: ApplicationInterface,
    device: DeviceInterface,
    sdk: SDKInterface
) {
    sessionStorage.pid = placementId.toString()
    sessionStorage.appPackage = application.bundleId()
    sessionStorage.appVersion = application.version()
    sessionStorage.sdkVersion = sdk.version()
    sessionStorage.osVersion = device.osVersion().toInt()
}
