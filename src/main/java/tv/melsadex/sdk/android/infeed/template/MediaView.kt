package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader

/**
 * A custom view for displaying the image media of native ads.
 *
 * Each added image replaces the current content and is loaded through [ImageLoader].
 *
 * @param context The context for this view
 * @param attrs The attributes from XML layout inflation
 * @param defStyleAttr The default style attribute
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ImageLoader.Listener {

    fun addImage(uri: Uri) {
        // Clears the previous image first, so the view holds at most one ImageView and repeated
        // calls don't stack images.
        removeAllViews()
        addView(ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The loader reports back to this view, whose callbacks do nothing, so neither success
            // nor failure changes the layout.
            ImageLoader.Builder(context)
                .setListener(this@MediaView)
                .build()
                .load(uri)
                .into(this)
        })
    }

    override fun onImageLoadSuccess(uri: Uri) {
        // Load results are ignored
    }

    override fun onImageLoadFailed(uri: Uri, exception: Exception) {
        // Load results are ignored
    }
}
