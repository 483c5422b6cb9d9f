/*
 * Gives the SDK read access to an OkHttp response's status, headers and body.
 */
package tv.melsadex.network;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An HTTP response: status, headers and body.
 */
public class NetworkResponse {

    private final Response response;

    NetworkResponse(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String header(String name) {
        return response.header(name);
    }

    /**
     * The body stays open; the caller must read it fully or close it to free the connection.
     */
    public ResponseBody body() {
        return response.body();
    }
}
