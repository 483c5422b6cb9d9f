package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * A web view for an ad's impression tracking; the ad activity that holds one destroys it.
 */
public class ImpressionWebView extends WebView {

    public ImpressionWebView(Context context) {
        super(context);
    }
}
