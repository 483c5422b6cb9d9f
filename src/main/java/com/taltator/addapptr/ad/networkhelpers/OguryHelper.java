/*
 * Parses colon-separated Ogury keys into a format, an ad unit id and an optional thumbnail size,
 * and starts the Ogury SDK once per process with the key's asset part. initAndParseKey is the
 * entry point: it splits the key, picks fields by token count, calls initOgurySDK, then returns an
 * OguryArguments holder. adIdInUse is shared static state that locks in the first asset key, and
 * both of these methods synchronize on the class.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.taltator.addapptr.module.Logger;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

public class OguryHelper {

    public static final String REWARDED_VIDEO_TAG = "RewardedVideo";
    public static final String THUMBNAIL_TAG = "Thumbnail";

    /**
     * The asset key the SDK was started with, and any later key must match it.
     */
    public static String adIdInUse = null;

    public enum Format {
        DEFAULT,
        REWARDED,
        THUMBNAIL,
    }

    /**
     * Immutable result of parsing. adUnitId is null for a one-token key, and thumbnailSize can
     * only come from a four-token key.
     */
    public static class OguryArguments {
        public final Format format;
        public final String adUnitId;
        public final Pair<Integer, Integer> thumbnailSize;

        public OguryArguments(Format format, String adUnitId, Pair<Integer, Integer> thumbnailSize) {
            this.format = format;
            this.adUnitId = adUnitId;
            this.thumbnailSize = thumbnailSize;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public Format getFormat() {
            return format;
        }

        public Pair<Integer, Integer> getThumbnailSize() {
            return thumbnailSize;
        }
    }

    /**
     * Matching ignores case, and any unrecognized string maps to DEFAULT.
     */
    public static Format getFormat(String formatString) {
        if (formatString.equalsIgnoreCase(THUMBNAIL_TAG)) {
            return Format.THUMBNAIL;
        }
        if (formatString.equalsIgnoreCase(REWARDED_VIDEO_TAG)) {
            return Format.REWARDED;
        }
        return Format.DEFAULT;
    }

    public static Pair<Integer, Integer> getThumbnailSize(String thumbnailSizeString) throws Exception {
        try {
            // A string without "x" or with non-numeric parts fails here and is rethrown as a
            // generic parse Exception.
            String[] tokens = thumbnailSizeString.split("x");
            int width = Integer.parseInt(tokens[0]);
            int height = Integer.parseInt(tokens[1]);
            // Example: "150x150" returns null, both sides being under 180; "150x200" passes
            // because the height reaches 180; "100x300" returns null since a side is at most 100.
            if (width <= 100 || height <= 100 || (width < 180 && height < 180)) {
                Logger.isLoggable(Log.WARN);
                return null;
            }
            return new Pair<Integer, Integer>(width, height);
        } catch (Exception e) {
            Logger.isLoggable(Log.ERROR);
            throw new Exception("Exception when parsing thumbnail ad size");
        }
    }

    public static synchronized OguryArguments initAndParseKey(Application application, String key) throws Exception {
        String[] tokens = key.split(":");
        Format format = Format.DEFAULT;
        String assetKey;
        String additionalId = null;
        Pair<Integer, Integer> thumbnailAdSize = null;
        // Layouts: "format:asset:adUnit:WxH", "format:asset:adUnit", "asset:adUnit", or "asset".
        // Example: "Thumbnail:abc:u1:320x200" gives THUMBNAIL, asset "abc", unit "u1" and 320x200.
        // With fewer than three tokens the format stays DEFAULT.
        if (tokens.length >= 4) {
            format = getFormat(tokens[0]);
            assetKey = tokens[1];
            additionalId = tokens[2];
            thumbnailAdSize = getThumbnailSize(tokens[3]);
        } else if (tokens.length >= 3) {
            format = getFormat(tokens[0]);
            assetKey = tokens[1];
            additionalId = tokens[2];
        } else if (tokens.length >= 2) {
            assetKey = tokens[0];
            additionalId = tokens[1];
        } else {
            assetKey = tokens[0];
        }

        // Runs after parsing, so a malformed size throws before the SDK is started.
        initOgurySDK(application, assetKey);
        return new OguryArguments(format, additionalId, thumbnailAdSize);
    }

    public static synchronized void initOgurySDK(Application application, String assetKey) throws Exception {
        // The same key again is a no-op, while a different key throws.
        if (adIdInUse != null) {
            if (!adIdInUse.equals(assetKey)) {
                throw new Exception("Ogury already initialized with different asset key.");
            }
        }

        if (adIdInUse == null) {
            adIdInUse = assetKey;
            OguryConfiguration configuration = new OguryConfiguration.Builder(application, assetKey).build();
            Ogury.start(configuration);
        }
    }
}
