/*
 * Configures a single image request and starts it. The scale type defaults to CENTER_CROP and can
 * be changed before into is called. into then hands the URI and an ImageAction callback to a new
 * ImageDownloader.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.net.Uri
import android.widget.ImageView

import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader
import tv.melsadex.sdk.android.infeed.checkMainThread

class ImageRequestHandler(private val imageLoader: ImageLoader, private val uri: Uri) {
    private var scaleType = ImageView.ScaleType.CENTER_CROP

    fun setScaleType(scaleType: ImageView.ScaleType): ImageRequestHandler {
        this.scaleType = scaleType
        return this
    }

    fun into(target: ImageView) {
        checkMainThread()
        val imageDownloader = ImageDownloader()
        // The current scaleType is captured here, so a later setScaleType does not affect a
        // request that has already started.
        imageDownloader.getBitmap(uri.toString(), ImageAction(imageLoader.getContext(), target, scaleType, uri, imageLoader.getListener()))
    }
}
