package com.soltebex.sdk.appsfire.template;

/**
 * The looks of a sashimi (in-feed native) ad view: Extended shows the main image under the icon,
 * title, text and call to action; Minimal leaves the main image out.
 */
public class SashimiTemplate {

    public enum Style {
        Extended,
        Minimal
    }
}
