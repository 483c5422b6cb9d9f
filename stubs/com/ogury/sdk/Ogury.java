package com.ogury.sdk;

/**
 * Stand-in for the Ogury SDK's entry point (outside code that can't be had here): start keeps the
 * configuration; the stand-in's banners load only once it is started with an asset key.
 */
public class Ogury {

    public static OguryConfiguration configuration;

    public static void start(OguryConfiguration oguryConfiguration) {
        configuration = oguryConfiguration;
    }
}
