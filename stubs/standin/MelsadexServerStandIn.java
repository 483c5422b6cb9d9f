package standin;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native-ad vendor's servers, which can't be had here: the ad core script host
 * (HEAD and GET /adcore.js.br, with Last-Modified), the remote config host
 * (GET /media/sdk/1.0.3/remote_config_v4.json) and the log collector (POST /log, multipart forms).
 * The SDK reaches it when the system property melsadex.server holds its url(). The script, its time
 * and the config are fields that a run or test can change; the default config sends all logs to
 * this server's collector.
 */
public class MelsadexServerStandIn {

    public static final String CORE_PATH = "/adcore.js.br";
    public static final String CONFIG_PATH = "/media/sdk/1.0.3/remote_config_v4.json";
    public static final String LOG_PATH = "/log";

    /**
     * A small ad core: it has no ad server to ask, so every loadAd gets "no fill"; a container seen
     * at half or more counts one impression, and a click is reported as such.
     */
    public static final String DEFAULT_CORE = "var melsadexCore = {\n"
            + "  seen: false,\n"
            + "  loadAd: function (request) { CoreOutput.onAdFailed(3, 'No fill for placement ' + request.placementId); },\n"
            + "  visibilityChange: function (percent) {\n"
            + "    if (percent >= 50 && !this.seen) { this.seen = true; CoreOutput.onAdImpression(); }\n"
            + "  },\n"
            + "  click: function (assetId) { CoreOutput.onAdClicked(); }\n"
            + "};\n";

    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    public final LocalServer server;
    public volatile String coreScript = DEFAULT_CORE;
    /** The script's Last-Modified, in milliseconds since the epoch (sent to the second). */
    public volatile long coreLastModified = System.currentTimeMillis();
    public volatile String remoteConfig;

    private MelsadexServerStandIn(LocalServer server) {
        this.server = server;
        remoteConfig = "{\"native\":{\"collector\":{\"endpoint\":\"" + server.url() + LOG_PATH + "\",\"sampling\":1}}}";
    }

    public static MelsadexServerStandIn start() throws IOException {
        LocalServer server = LocalServer.start();
        MelsadexServerStandIn standIn = new MelsadexServerStandIn(server);
        server.route("*", CORE_PATH, standIn::core)
                .route("GET", CONFIG_PATH, request -> new LocalServer.Response(200, "application/json", standIn.remoteConfig))
                .route("POST", LOG_PATH, MelsadexServerStandIn::log);
        return standIn;
    }

    public String url() {
        return server.url();
    }

    /** The forms the collector has received, oldest first. */
    public List<LocalServer.Request> logs() {
        List<LocalServer.Request> logs = new ArrayList<>();
        for (LocalServer.Request request : server.requests()) {
            if (request.method.equals("POST") && request.path.equals(LOG_PATH)) {
                logs.add(request);
            }
        }
        return logs;
    }

    public void stop() {
        server.stop();
    }

    private LocalServer.Response core(LocalServer.Request request) {
        if (!request.method.equals("GET") && !request.method.equals("HEAD")) {
            return new LocalServer.Response(405, "text/plain", "GET or HEAD");
        }
        return new LocalServer.Response(200, "application/javascript", coreScript)
                .header("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(coreLastModified)));
    }

    private static LocalServer.Response log(LocalServer.Request request) {
        String type = request.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return new LocalServer.Response(400, "text/plain", "a multipart form is expected");
        }
        return new LocalServer.Response(200, "text/plain", "");
    }
}
