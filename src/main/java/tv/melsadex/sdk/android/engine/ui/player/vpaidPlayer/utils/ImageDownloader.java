/*
 * Turns an image address into a Bitmap. The address is parsed, fetched with a NetworkFactory
 * client and decoded from the body stream, and every outcome is posted to the main thread. A
 * failure to parse, fetch or decode ends in onError, and only a decoded bitmap reaches
 * imageDownloaded.
 */
package tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkCallback;
import tv.melsadex.network.NetworkFactory;
import tv.melsadex.network.NetworkResponse;

/**
 * Downloads and decodes an image in the background; the callback runs on the main thread.
 */
public class ImageDownloader {

    public interface ImageDownloaderCallback {
        void onError(Exception exception);

        void imageDownloaded(Bitmap bitmap);
    }

    /**
     * Every callback goes through this handler, even the early parse error, so the caller never
     * hears back inside getBitmap itself.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void getBitmap(String url, final ImageDownloaderCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            mainHandler.post(() -> callback.onError(new IllegalArgumentException("Not an image address: " + url)));
            return;
        }
        NetworkFactory factory = new NetworkFactory();
        NetworkCall call = factory.createNetworkClient().newCall(factory.createNetworkRequestBuilder().url(httpUrl).build());
        call.enqueue(new NetworkCallback() {
            @Override
            public void onFailure(NetworkCall call, Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(NetworkCall call, NetworkResponse response) throws IOException {
                // The stream is closed on every path, including the thrown IOException, which
                // releases the response.
                try (InputStream in = response.body().byteStream()) {
                    // An error status skips decoding, and undecodable bytes give null. Both become
                    // an IOException that NetworkCall turns into onFailure.
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(in) : null;
                    if (bitmap == null) {
                        throw new IOException("No image at " + url + ", code " + response.code());
                    }
                    mainHandler.post(() -> callback.imageDownloaded(bitmap));
                }
            }
        });
    }
}
