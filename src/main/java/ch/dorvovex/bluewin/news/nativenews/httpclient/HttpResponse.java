package ch.dorvovex.bluewin.news.nativenews.httpclient;

import java.nio.charset.StandardCharsets;

/**
 * A server's answer to an HttpRequest: the status, the body and the address that was requested.
 */
public class HttpResponse {

    public final String url;
    public final int statusCode;
    public final byte[] data;

    public HttpResponse(String url, int statusCode, byte[] data) {
        this.url = url;
        this.statusCode = statusCode;
        this.data = data;
    }

    /** The address as the request gave it. */
    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The body's bytes. */
    public byte[] getData() {
        return data;
    }

    /** The body as UTF-8 text. */
    public String getBody() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
