/*
 * Decodes image files from disk on a single background thread shared by all loaders and sets each
 * bitmap on its view from the main thread. release sets a flag that the main-thread step checks,
 * so a decode that finishes after release is never shown.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes a sashimi ad's downloaded images off the main thread and puts them in their views; once
 * released, images still being decoded are dropped.
 */
public class MediaLoader {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Context context;
    public MNGSashimiAdDisplayable displayable;
    /**
     * Read on the main thread when a decode finishes; volatile so that a write from any thread is
     * seen there.
     */
    public volatile boolean released;

    public MediaLoader(Context context, MNGSashimiAdDisplayable displayable) {
        this.context = context;
        this.displayable = displayable;
    }

    public void loadImage(final ImageView view, final String path) {
        if (path == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // The one shared thread decodes a single image at a time, in the order requested, across
        // all loaders.
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = BitmapFactory.decodeFile(path);
            main.post(() -> {
                if (!released) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    public void release() {
        released = true;
    }
}
