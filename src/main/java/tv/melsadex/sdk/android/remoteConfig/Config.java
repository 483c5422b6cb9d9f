package tv.melsadex.sdk.android.remoteConfig;

/**
 * The remote config of one address: the JSON text last fetched (or stored from an earlier run), null
 * until there is one. The remote log and the circuit breaker read their settings from it.
 */
public class Config {

    public volatile String remoteLogConfig;
}
