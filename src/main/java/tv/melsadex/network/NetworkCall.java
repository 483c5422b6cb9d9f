/*
 * Wraps one OkHttp call so callers see only NetworkResponse and NetworkCallback, running it on the
 * HTTP client's thread with enqueue or on the caller's with execute.
 */
package tv.melsadex.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One request, run in the background by enqueue.
 */
public class NetworkCall {

    private final Call call;

    NetworkCall(Call call) {
        this.call = call;
    }

    public void enqueue(final NetworkCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(NetworkCall.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // Hands back this wrapper, not OkHttp's call, so the callback gets the same
                    // object that newCall returned.
                    callback.onResponse(NetworkCall.this, new NetworkResponse(response));
                } catch (IOException e) {
                    callback.onFailure(NetworkCall.this, e);
                }
            }
        });
    }

    /** Runs the request on this thread. */
    public NetworkResponse execute() throws IOException {
        // Blocks until the exchange ends; an error status still returns a response, and only a
        // failed exchange throws.
        return new NetworkResponse(call.execute());
    }
}
