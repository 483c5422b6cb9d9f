/*
 * Sends one HTTP call through a shared OkHttp client and hands the outcome to an
 * HttpResponseCallback on the main thread. Every constructor except the (url, callback) one calls
 * execute at once. execute builds the OkHttp Request, enqueues it and reads the whole body on
 * OkHttp's thread before posting the result. Build, connection and read failures all go through
 * deliverFailure, and cancel sets a flag that each posted delivery checks.
 */
package ch.dorvovex.bluewin.news.nativenews.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request, sent off the main thread; its callback runs on the main thread. Every
 * constructor but (url, callback) sends at once; that one sends on execute().
 */
public class HttpRequest {

    /** The seconds put after the MAX_AGE and MAX_STALE Cache-Control texts. */
    public static final int CACHE_SECONDS = 180;

    /**
     * One client serves all requests, so connections and thread pools are shared instead of being
     * made per request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public final Context context;
    public final String url;
    public final HttpHeaders headers;
    public final byte[] body;
    public final HttpResponseCallback callback;
    public final RequestMethod method;
    public final UrlCacheAccessType cacheAccessType;

    /**
     * Volatile because cancel can run on a different thread from execute's, and canceled is read
     * by the runnables posted to the main thread.
     */
    private volatile Call call;
    private volatile boolean canceled;

    /**
     * Sends nothing until execute is called; there is no context, header, body or cache type.
     */
    public HttpRequest(String url, HttpResponseCallback callback) {
        this(null, url, null, null, callback, RequestMethod.GET, null, false);
    }

    public HttpRequest(Context context, String url, HttpHeaders headers, HttpResponseCallback callback,
                       RequestMethod method) {
        this(context, url, headers, null, callback, method, null, true);
    }

    public HttpRequest(Context context, String url, HttpHeaders headers, HttpResponseCallback callback,
                       RequestMethod method, UrlCacheAccessType cacheAccessType) {
        this(context, url, headers, null, callback, method, cacheAccessType, true);
    }

    public HttpRequest(Context context, String url, HttpHeaders headers, byte[] body, HttpResponseCallback callback,
                       RequestMethod method, UrlCacheAccessType cacheAccessType) {
        this(context, url, headers, body, callback, method, cacheAccessType, true);
    }

    private HttpRequest(Context context, String url, HttpHeaders headers, byte[] body, HttpResponseCallback callback,
                        RequestMethod method, UrlCacheAccessType cacheAccessType, boolean send) {
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
        this.method = method;
        this.cacheAccessType = cacheAccessType;
        if (send) {
            execute();
        }
    }

    /**
     * Sends the request. A request that can't be built (e.g. a bad address) fails like one that
     * gets no answer.
     */
    public void execute() {
        // Building throws for an address OkHttp can't parse. That failure is posted like a network
        // one, so it doesn't escape to the constructor's caller.
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverFailure(new IOException("bad request: " + url, e));
            return;
        }
        // call is set just before enqueue. A cancel that ran earlier only set the flag; that still
        // suppresses delivery, though the call itself goes out.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final HttpResponse httpResponse;
                // The body is read fully here, off the main thread, and closed by the try. A
                // missing body becomes an empty array, and a read error becomes a failure.
                try (ResponseBody responseBody = response.body()) {
                    httpResponse = new HttpResponse(url, response.code(),
                            responseBody != null ? responseBody.bytes() : new byte[0]);
                } catch (IOException e) {
                    deliverFailure(e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The flag is checked when the runnable runs, not when it is posted, so a
                    // cancel between the two still suppresses the callback.
                    if (!canceled) {
                        callback.onResponse(httpResponse);
                    }
                });
            }
        });
    }

    /**
     * Stops the request; its callback is not called any more.
     */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Every header is copied, and the last one named Content-Type, in any letter case, becomes the
     * body's media type. A cache type sets Cache-Control, replacing any given one, with
     * CACHE_SECONDS appended for MAX_AGE and MAX_STALE.
     */
    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
                if (header.getKey().equalsIgnoreCase("Content-Type")) {
                    contentType = header.getValue();
                }
            }
        }
        if (cacheAccessType != null) {
            boolean needsSeconds = cacheAccessType == UrlCacheAccessType.MAX_AGE
                    || cacheAccessType == UrlCacheAccessType.MAX_STALE;
            builder.header("Cache-Control", cacheAccessType.value + (needsSeconds ? CACHE_SECONDS : ""));
        }
        RequestBody requestBody = null;
        // POST and PUT get an empty body when none is given, since OkHttp requires one for them;
        // other methods send a body only if one is given.
        if (body != null || method == RequestMethod.POST || method == RequestMethod.PUT) {
            requestBody = RequestBody.create(body != null ? body : new byte[0],
                    contentType != null ? MediaType.parse(contentType) : null);
        }
        return builder.method(method.name(), requestBody).build();
    }

    /**
     * onError runs first, so the base class's logging still happens when only onFailure is
     * overridden.
     */
    private void deliverFailure(final Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!canceled) {
                callback.onError(error);
                callback.onFailure(error);
            }
        });
    }
}
