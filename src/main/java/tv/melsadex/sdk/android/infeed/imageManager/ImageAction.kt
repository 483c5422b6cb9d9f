package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView

import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader

/**
 * Applies a downloaded bitmap to the target, then sets the scale type chosen when the request was
 * built, and tells the loader's listener how the load of uri ended.
 */
class ImageAction(
    private val context: Context,
    private val target: ImageView,
    private val scaleType: ImageView.ScaleType,
    private val uri: Uri,
    private val listener: ImageLoader.Listener?
) : ImageDownloader.ImageDownloaderCallback {
    /**
     * The target keeps whatever it showed before.
     */
    override fun onError(exception: Exception?) {
        listener?.onImageLoadFailed(uri, exception ?: Exception("Image load failed: $uri"))
    }

    override fun imageDownloaded(bitmap: Bitmap?) {
        val drawable = BitmapDrawable(context.resources, bitmap)
        target.setImageDrawable(drawable)
        target.scaleType = scaleType
        listener?.onImageLoadSuccess(uri)
    }
}
