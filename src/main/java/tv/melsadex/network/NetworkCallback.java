package tv.melsadex.network;

import java.io.IOException;

/**
 * Hears how a call ended; both methods run on the HTTP client's thread.
 */
public interface NetworkCallback {

    void onFailure(NetworkCall call, Exception e);

    /** Any response, successful or not; an IOException thrown here is handed to onFailure. */
    void onResponse(NetworkCall call, NetworkResponse response) throws IOException;
}
