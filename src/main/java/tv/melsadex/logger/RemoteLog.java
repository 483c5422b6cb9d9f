package tv.melsadex.logger;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkCallback;
import tv.melsadex.network.NetworkClient;
import tv.melsadex.network.NetworkFactory;
import tv.melsadex.network.NetworkResponse;

/**
 * Posts errors and events, with the session's parameters, to the log collector as multipart forms.
 * The remote config given at construction is handed to parseConfig, which sets the collector address
 * and sampling. Errors are sent once error sending is on; events once the log is ready.
 */
public abstract class RemoteLog {

    protected final Context mContext;
    protected final LoggableSession mLoggableSession;
    protected String mCollectorUrl;
    protected boolean mShouldSendErrors;
    private boolean mReady;
    private double mLogAmount = 1;
    private final NetworkClient mClient = new NetworkFactory().createNetworkClient();

    public RemoteLog(Context context, String remoteConfig, LoggableSession loggableSession, boolean shouldSendErrors) {
        mContext = context;
        mLoggableSession = loggableSession;
        mShouldSendErrors = shouldSendErrors;
        parseConfig(remoteConfig);
    }

    public abstract Map<String, String> createErrorMultipartForm(LoggableSession loggableSession, Throwable throwable);

    /** Reads the collector settings from the remote config text. */
    public abstract void parseConfig(String result);

    public boolean isReady() {
        return mReady;
    }

    public void setReady(boolean ready) {
        mReady = ready;
    }

    /** The share of messages sent, from 0 (none) to 1 (all). */
    public void setLogAmount(double logAmount) {
        mLogAmount = logAmount;
    }

    public void sendError(Throwable throwable) {
        if (mShouldSendErrors) {
            post(createErrorMultipartForm(mLoggableSession, throwable));
        }
    }

    public void sendEvent(String event, String key, String value) {
        if (mReady) {
            Map<String, String> params = mLoggableSession.mapParameters();
            params.put("event", event);
            params.put(key, value);
            post(params);
        }
    }

    private void post(Map<String, String> params) {
        HttpUrl collector = TextUtils.isEmpty(mCollectorUrl) ? null : HttpUrl.parse(mCollectorUrl);
        if (collector == null || Math.random() >= mLogAmount) {
            return;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(collector).post(form.build()).build();
        mClient.newCall(request).enqueue(new NetworkCallback() {
            @Override
            public void onFailure(NetworkCall call, Exception e) {
                ConsoleLog.w(RemoteLog.class.getSimpleName(), "Could not send the log: " + e);
            }

            @Override
            public void onResponse(NetworkCall call, NetworkResponse response) throws IOException {
                response.body().close();
            }
        });
    }
}
