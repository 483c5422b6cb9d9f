/*
 * Downloads images on a cached thread pool into a cache folder, naming each file after its address
 * and reusing a file already there. It reports the file's path or the error to the listener on the
 * main thread. The singleton shares one pool across all callers, and fetch writes to a temporary
 * file first, so only finished downloads appear in the cache.
 */
package com.soltebex.sdk.appsfire.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad images into the app's cache; the listener hears, on the main thread, the path of the
 * cached file or the failure.
 */
public class ImageDownloader {

    public interface Listener {
        void onFailure(Exception error);

        void onSuccess(String path);
    }

    private static ImageDownloader sInstance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ImageDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageDownloader();
        }
        return sInstance;
    }

    public void download(Context context, final String url, final Listener listener) {
        // The file name is the address's hash code in hex, read as unsigned: a hash of -1 gives
        // ffffffff and a hash of 255 gives ff. An existing file counts as cached and is not
        // fetched again.
        final File file = new File(new File(context.getCacheDir(), "soltebex-images"), Integer.toHexString(url.hashCode()));
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                if (!file.exists()) {
                    fetch(url, file);
                }
                main.post(() -> listener.onSuccess(file.getAbsolutePath()));
            } catch (final Exception error) {
                // Every failure, including a status other than 200 or a failed rename, reaches the
                // listener as onFailure on the main thread.
                main.post(() -> listener.onFailure(error));
            }
        });
    }

    private static void fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("Image download failed: HTTP " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            // Data goes to a .part file that is renamed once complete, so a download cut off
            // midway never leaves a file that the exists check would take as cached.
            File partial = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!partial.renameTo(file)) {
                throw new Exception("Image could not be cached");
            }
        } finally {
            // The connection is closed after a success and after every failure.
            connection.disconnect();
        }
    }
}
