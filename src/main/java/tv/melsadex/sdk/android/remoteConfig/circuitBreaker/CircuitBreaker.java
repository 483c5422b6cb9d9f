package tv.melsadex.sdk.android.remoteConfig.circuitBreaker;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.logger.SessionStorage;
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter;

/**
 * Decides from the remote config whether the SDK is turned off for this session. The config's
 * "native" object may hold:
 * <pre>
 * "circuitBreaker": {
 *     "maxCrashes": 3,
 *     "disabled": [{"sdkVersion": "1.0.3"}, {"appPackage": "com.example", "appVersion": "2.0"}]
 * }
 * </pre>
 * The SDK is off when the crash reporter has counted maxCrashes SDK crashes or more, or when one rule
 * of "disabled" matches: every field it gives (pid, appPackage, appVersion, sdkVersion, osVersion)
 * equals the session's. Without a config, or with one that can't be read, the SDK stays on.
 */
public class CircuitBreaker {

    private final SessionStorage sessionStorage;
    private final MelsadexCrashReporter crashReporter;
    private final String remoteConfig;

    public CircuitBreaker(SessionStorage sessionStorage, MelsadexCrashReporter crashReporter, String remoteConfig) {
        this.sessionStorage = sessionStorage;
        this.crashReporter = crashReporter;
        this.remoteConfig = remoteConfig;
    }

    public boolean isSdkDisabled() {
        if (TextUtils.isEmpty(remoteConfig)) {
            return false;
        }
        try {
            JSONObject breaker = new JSONObject(remoteConfig).getJSONObject("native").optJSONObject("circuitBreaker");
            if (breaker == null) {
                return false;
            }
            int maxCrashes = breaker.optInt("maxCrashes", 0);
            if (maxCrashes > 0 && crashReporter != null && crashReporter.getCrashCount() >= maxCrashes) {
                return true;
            }
            JSONArray rules = breaker.optJSONArray("disabled");
            for (int i = 0; rules != null && i < rules.length(); i++) {
                if (matches(rules.getJSONObject(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            ConsoleLog.w(CircuitBreaker.class.getSimpleName(), "Could not read the circuit breaker: " + e);
        }
        return false;
    }

    private boolean matches(JSONObject rule) {
        String[][] fields = {
                {"pid", sessionStorage.pid},
                {"appPackage", sessionStorage.appPackage},
                {"appVersion", sessionStorage.appVersion},
                {"sdkVersion", sessionStorage.sdkVersion},
                {"osVersion", String.valueOf(sessionStorage.osVersion)}};
        int given = 0;
        for (String[] field : fields) {
            if (rule.has(field[0])) {
                if (!rule.optString(field[0]).equals(field[1])) {
                    return false;
                }
                given++;
            }
        }
        return given > 0;
    }
}
