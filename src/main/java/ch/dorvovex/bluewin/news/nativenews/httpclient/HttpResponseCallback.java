package ch.dorvovex.bluewin.news.nativenews.httpclient;

import android.util.Log;

/**
 * Receives the outcome of an HttpRequest on the main thread. Every answer goes to onResponse,
 * whatever its status (the caller checks it); a request that gets no answer goes to onError and
 * then onFailure.
 */
public abstract class HttpResponseCallback {

    public abstract void onResponse(HttpResponse response);

    /** Logs the error. */
    public void onError(Exception error) {
        Log.w("HttpResponseCallback", "request failed", error);
    }

    public void onFailure(Exception error) {
    }
}
