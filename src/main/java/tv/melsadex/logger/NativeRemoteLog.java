/*
 * Builds error reports and applies remote settings for a RemoteLog subclass.
 * createErrorMultipartForm adds event and throwable details to the session's parameter map, while
 * parseConfig reads a JSON string to update the base class's collector URL, sampling amount and
 * ready state.
 */
package tv.melsadex.logger;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONObject;

public class NativeRemoteLog extends RemoteLog {

    public NativeRemoteLog(Context applicationContext, String collectorUrl, LoggableSession loggableSession) {
        super(applicationContext, collectorUrl, loggableSession, false);
    }

    // region RemoteLog implementation
    @Override
    public Map<String, String> createErrorMultipartForm(LoggableSession loggableSession, Throwable throwable) {
        Map<String, String> params = loggableSession.mapParameters();
        params.put("event", "error");
        // With a null throwable the map holds only the session parameters and the error event.
        if (throwable != null) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            params.put("info", throwable.getClass().getSimpleName() + " " + throwable.getMessage());
            // Class and line come from the innermost stack frame, where the throwable was raised.
            params.put("class", stackTrace[0].getClassName());
            params.put("li", String.valueOf(stackTrace[0].getLineNumber()));
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            params.put("ex", writer.toString());
        }
        return params;
    }

    @Override
    public void parseConfig(String result) {
        // A null or empty result returns early, leaving the sending flag and ready state
        // unchanged.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Set before parsing, so error sending stays enabled even when parsing fails.
        mShouldSendErrors = true;
        try {
            JSONObject json = new JSONObject(result);
            // A missing "native" object throws here, reaching the catch and marking the logger not
            // ready.
            JSONObject nativeJsonObject = json.getJSONObject("native");
            if (nativeJsonObject.has("collector")) {
                JSONObject collector = nativeJsonObject.getJSONObject("collector");
                // Absent endpoint or sampling keys keep the current values.
                if (collector.has("endpoint")) {
                    mCollectorUrl = collector.getString("endpoint");
                }
                if (collector.has("sampling")) {
                    setLogAmount(collector.getDouble("sampling"));
                }
            }
            setReady(true);
        } catch (Exception e) {
            setReady(false);
            ConsoleLog.w(NativeRemoteLog.class.getSimpleName(), "Could not parse sumologic settings: " + e);
        }
    }
    // endregion RemoteLog implementation
}
