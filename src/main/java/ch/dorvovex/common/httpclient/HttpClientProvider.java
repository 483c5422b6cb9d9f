package ch.dorvovex.common.httpclient;

import android.content.Context;

import ch.dorvovex.common.UrlConstants;
import ch.dorvovex.common.language.LanguageManager;

/**
 * Builds the back-end addresses the app requests and shares.
 */
public final class HttpClientProvider {

    /**
     * The back-end server address (scheme, host and port, no trailing slash). Null means the
     * server of UrlConstants.environment; runs and tests point it at a local stand-in.
     */
    public static String baseUrl = null;

    private HttpClientProvider() {
    }

    private static String serverUrl() {
        return baseUrl != null ? baseUrl : "https://" + UrlConstants.getServerName(UrlConstants.environment);
    }

    /**
     * The server address followed by the app's language, e.g. "https://news.example/de".
     */
    public static String getBaseUrl(Context context) {
        return serverUrl() + "/" + LanguageManager.getLanguage(context);
    }

    /**
     * Absolute http(s) addresses stay as they are; "//host/path" gets https; any other address is
     * taken relative to the server.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        return serverUrl() + (trimmed.startsWith("/") ? "" : "/") + trimmed;
    }

    /**
     * The address as a web page address for sharing and browsers: the app's own schemes
     * (bluewinapp, bluewinapps) become http and https, and the rest is resolved as resolveUrl does.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("bluewinapps:")) {
            return "https:" + trimmed.substring("bluewinapps:".length());
        }
        if (trimmed.startsWith("bluewinapp:")) {
            return "http:" + trimmed.substring("bluewinapp:".length());
        }
        return resolveUrl(trimmed);
    }

    public static String getArticleUrl(String articleId) {
        return serverUrl() + "/article/" + articleId;
    }

    public static String getSportResultsUrl(Context context) {
        return getBaseUrl(context) + "/sport/results";
    }

    public static String buildImageUrl(String imagePath) {
        return resolveUrl(imagePath);
    }

    /**
     * The image address with the wanted size in pixels as width and height parameters.
     */
    public static String buildImageUrl(Context context, String imagePath, int width, int height) {
        String url = resolveUrl(imagePath);
        return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height;
    }
}
