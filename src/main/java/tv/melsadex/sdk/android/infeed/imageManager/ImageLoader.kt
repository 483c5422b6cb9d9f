package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.net.Uri

/**
 * Holds an application context and an optional listener taken from a Builder, and starts requests
 * by turning a path or Uri into an ImageRequestHandler. The Builder stores only the application
 * context, so neither it nor the loader keeps an Activity alive. The listener is null unless
 * setListener was called. Each load call creates a new handler, and no download starts until into
 * is called on it.
 */
public class ImageLoader private constructor(builder: Builder) {
    private val context: Context
    private val listener: Listener?

    fun getContext(): Context {
        return context
    }

    fun getListener(): Listener? {
        return listener
    }

    init {
        context = builder.getContext()
        listener = builder.getListener()
    }

    fun load(path: String): ImageRequestHandler {
        // The path is parsed as given, with no checks, so a malformed string yields whatever
        // Uri.parse makes of it.
        return load(Uri.parse(path))
    }

    fun load(uri: Uri): ImageRequestHandler {
        return ImageRequestHandler(this, uri)
    }

    public class Builder(context: Context) {
        private var context: Context
        private var listener: Listener? = null

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun getContext(): Context {
            return context
        }

        fun getListener(): Listener? {
            return listener
        }

        fun build(): ImageLoader {
            return ImageLoader(this)
        }

        init {
            // The application context replaces whatever context was passed in.
            this.context = context.getApplicationContext()
        }
    }

    /**
     * Hears how each image load of this loader ends, on the main thread.
     */
    public interface Listener {
        fun onImageLoadSuccess(uri: Uri)

        fun onImageLoadFailed(uri: Uri, exception: Exception)
    }
}
