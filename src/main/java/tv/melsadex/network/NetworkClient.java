package tv.melsadex.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * An HTTP client whose timeout can be changed between calls.
 */
public class NetworkClient {

    private OkHttpClient client;

    NetworkClient(OkHttpClient client) {
        this.client = client;
    }

    /** Connect, read and write timeout of the calls made from now on. */
    public void setTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder()
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
                .build();
    }

    public NetworkCall newCall(Request request) {
        return new NetworkCall(client.newCall(request));
    }
}
