package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API (served by no registry): why initializing failed.
 */
public enum YouTubeInitializationResult {
    INVALID_DEVELOPER_KEY
}
