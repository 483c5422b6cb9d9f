package tv.melsadex.network;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the SDK's HTTP clients and requests. Every client shares one connection pool.
 *
 * Setting: the system property melsadex.server (e.g. "http://127.0.0.1:8080"), when set, sends
 * every request to that server instead, keeping its path and query; runs and tests point it at the
 * local stand-in. The addresses in the code stay the defaults.
 */
public class NetworkFactory {

    public static final String SERVER_PROPERTY = "melsadex.server";

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                if (!TextUtils.isEmpty(server)) {
                    HttpUrl target = HttpUrl.get(server);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
                }
                return chain.proceed(request);
            })
            .build();

    public NetworkClient createNetworkClient() {
        return new NetworkClient(BASE_CLIENT);
    }

    public Request.Builder createNetworkRequestBuilder() {
        return new Request.Builder();
    }
}
