/*
 * Collects request parameters in insertion order, turns them into a query string on the server
 * address, and fetches the answer on a worker thread. The parsed ad or the failure is handed back
 * on the main looper. The setters and the two add methods only fill the map, and getUrl reads it
 * when execute runs, so every one of them must be called before execute. extraParameters is merged
 * only by addExtraParameters, and its entries then replace same-named ones.
 */
package com.soltebex.sdk.perf.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.soltebex.SolteBexFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ad request: its parameters, the address they make and the call to the ad server, answered on
 * the main thread.
 */
public class MNGRequestBuilder {

    /** The ad server's address; a run or test points it at a local stand-in. */
    public static String serverUrl = "https://ads.soltebex.com/v1/ads";

    /**
     * Sent as the sdk parameter by addCommonParameters.
     */
    public static final String SDK_VERSION = "1.0";

    /**
     * With a cached pool each execute runs at once on an idle or new thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface Listener {
        void onSuccess(MNGRequestAdResponse response);

        void onFailure(Exception error);
    }

    public Context mContext;
    public String mIdentifier;
    /**
     * Insertion order is the query order; putting an existing key replaces its value but keeps its
     * place.
     */
    public final Map<String, String> parameters = new LinkedHashMap<>();
    public final Map<String, String> extraParameters = new LinkedHashMap<>();

    public MNGRequestBuilder(Context context, String publisherId, String identifier) {
        mContext = context;
        mIdentifier = identifier;
        parameters.put("placement", publisherId);
    }

    public void setFormat(String format) {
        parameters.put("format", format);
    }

    public void setKeyword(String keyword) {
        parameters.put("kw", keyword);
    }

    public void setLatitude(double latitude) {
        parameters.put("lat", String.valueOf(latitude));
    }

    public void setLongitude(double longitude) {
        parameters.put("lon", String.valueOf(longitude));
    }

    public void setGender(String gender) {
        parameters.put("gender", gender);
    }

    public void setAge(Integer age) {
        // A null age becomes the text "null" here, so getUrl sends it rather than leaving it out.
        parameters.put("age", String.valueOf(age));
    }

    public void addCommonParameters() {
        parameters.put("app_id", SolteBexFactory.appId);
        parameters.put("device_id", mIdentifier);
        parameters.put("os", "android");
        parameters.put("os_version", Build.VERSION.RELEASE);
        parameters.put("bundle", mContext.getPackageName());
        parameters.put("locale", Locale.getDefault().toString());
        parameters.put("sdk", SDK_VERSION);
    }

    public void addExtraParameters() {
        // Overwrites any same-named entry already in parameters.
        parameters.putAll(extraParameters);
    }

    public String getUrl() {
        StringBuilder url = new StringBuilder(serverUrl);
        char separator = '?';
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // Null values are left out entirely; for example, placement=p1, kw=null and
            // format=banner give ?placement=p1&format=banner.
            if (parameter.getValue() != null) {
                url.append(separator).append(parameter.getKey()).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return url.toString();
    }

    /** Sends the request; the listener hears the ad, or the failure (no ad, an HTTP error or a bad answer). */
    public void execute(final Listener listener) {
        final String url = getUrl();
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // execute.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int status = connection.getResponseCode();
                    // 204 means the server had no ad and is reported as a failure, as is any other
                    // status but 200.
                    if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                        throw new Exception("No ad");
                    } else if (status != HttpURLConnection.HTTP_OK) {
                        throw new Exception("Ad server answered HTTP " + status);
                    }
                    final MNGRequestAdResponse response = MNGRequestAdResponse.fromJson(readText(connection.getInputStream()));
                    // Parsing happens on the worker thread; only the callback is posted.
                    main.post(() -> listener.onSuccess(response));
                } finally {
                    // Runs even when a status check or parsing throws.
                    connection.disconnect();
                }
            } catch (final Exception error) {
                main.post(() -> listener.onFailure(error));
            }
        });
    }

    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the body in 8 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
