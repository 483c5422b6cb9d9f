package tv.melsadex.sdk.android.utils;

import android.webkit.WebViewClient;

/**
 * The WebViewClient the SDK's web views start with: the platform's default handling.
 */
public class DefaultWebViewClient extends WebViewClient {
}
