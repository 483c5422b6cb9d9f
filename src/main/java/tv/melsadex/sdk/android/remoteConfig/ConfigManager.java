package tv.melsadex.sdk.android.remoteConfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkCallback;
import tv.melsadex.network.NetworkFactory;
import tv.melsadex.network.NetworkResponse;

/**
 * Fetches the remote configs and keeps one Config per address, so everything that asks for an
 * address gets the same Config, filled in when its fetch ends. A fetched config is also stored for
 * the next run.
 */
public class ConfigManager {

    private static final String TAG = ConfigManager.class.getSimpleName();
    private static ConfigManager sInstance;

    private final Map<String, Config> configs = new HashMap<>();

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    /** The config of this address, with the text stored by an earlier run until a fetch ends. */
    public synchronized Config getConfig(Context context, String url) {
        Config config = configs.get(url);
        if (config == null) {
            config = new Config();
            config.remoteLogConfig = preferences(context).getString(url, null);
            configs.put(url, config);
        }
        return config;
    }

    public void fetchRemoteConfig(Context context, final String url) {
        final Context appContext = context.getApplicationContext();
        final Config config = getConfig(appContext, url);
        NetworkFactory factory = new NetworkFactory();
        NetworkCall call = factory.createNetworkClient().newCall(factory.createNetworkRequestBuilder().url(url).build());
        call.enqueue(new NetworkCallback() {
            @Override
            public void onFailure(NetworkCall call, Exception e) {
                ConsoleLog.w(TAG, "Could not fetch the remote config: " + e);
            }

            @Override
            public void onResponse(NetworkCall call, NetworkResponse response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    ConsoleLog.w(TAG, "Could not fetch the remote config: code " + response.code());
                    return;
                }
                config.remoteLogConfig = text;
                preferences(appContext).edit().putString(url, text).apply();
            }
        });
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(ConfigManager.class.getName(), Context.MODE_PRIVATE);
    }
}
