package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the live-TV services, the broadcast catalogue and the poster image host, which
 * can't be had; ArticleLiveTVView reaches all three through ArticleLiveTVView.liveTvServer =
 * standIn.url().
 * <ul>
 * <li>POST /account/bootstrap: opens a session: {"Session": {"Identifier", "Timestamp" (local
 * time), "Lifetime" ("d.hh:mm:ss")}}.</li>
 * <li>GET /streaming/livetv/{title}/...: with an open session in the x-tv2014-session header, the
 * stream's address {"Address"}; 401 without one.</li>
 * <li>GET /hls/{title}.m3u8: the stream's playlist.</li>
 * <li>GET /tvairpub/online/catalog/tv/broadcast/list/(ids={channel};...): the broadcast of a
 * channel put in, {"Nodes": {"Items": [{"Availabilities": [{"AvailabilityStart",
 * "AvailabilityEnd"}]}]}} in UTC; no items for other channels.</li>
 * <li>GET /tvairpubimage/{w}x{h}/...: a poster PNG of that size.</li>
 * </ul>
 */
public class LiveTvStandIn {

    /** How long a session lasts, as the services write it. */
    public static final String SESSION_LIFETIME = "0.04:00:00";

    public final LocalServer server;
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, long[]> broadcasts = new HashMap<>();

    private LiveTvStandIn(LocalServer server) {
        this.server = server;
    }

    public static LiveTvStandIn start() throws IOException {
        LiveTvStandIn standIn = new LiveTvStandIn(LocalServer.start());
        standIn.server.route("POST", "/account/bootstrap", standIn::bootstrap)
                .route("GET", "/streaming/livetv/", standIn::stream)
                .route("GET", "/hls/", request -> new LocalServer.Response(200, "application/vnd.apple.mpegurl",
                        "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"))
                .route("GET", "/tvairpub/online/catalog/tv/broadcast/list/", standIn::catalogue)
                .route("GET", "/tvairpubimage/", LiveTvStandIn::poster);
        return standIn;
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    /** Puts in the broadcast of a channel, from start to end (ms). */
    public synchronized void addBroadcast(String channel, long start, long end) {
        broadcasts.put(channel, new long[] {start, end});
    }

    private LocalServer.Response bootstrap(LocalServer.Request request) throws IOException {
        try {
            String id = UUID.randomUUID().toString();
            sessions.add(id);
            String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
            JSONObject session = new JSONObject().put("Identifier", id).put("Timestamp", timestamp).put("Lifetime", SESSION_LIFETIME);
            return new LocalServer.Response(200, "application/json", new JSONObject().put("Session", session).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private LocalServer.Response stream(LocalServer.Request request) throws IOException {
        try {
            String session = request.header("x-tv2014-session");
            if (session == null || !sessions.contains(session)) {
                return new LocalServer.Response(401, "text/plain", "no session");
            }
            String title = request.path.substring("/streaming/livetv/".length()).split("/")[0];
            return new LocalServer.Response(200, "application/json",
                    new JSONObject().put("Address", url() + "/hls/" + title + ".m3u8").toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized LocalServer.Response catalogue(LocalServer.Request request) throws IOException {
        try {
            Matcher matcher = Pattern.compile("ids=([^;)]*)").matcher(request.path);
            long[] broadcast = matcher.find() ? broadcasts.get(matcher.group(1)) : null;
            JSONArray items = new JSONArray();
            if (broadcast != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                items.put(new JSONObject().put("Availabilities", new JSONArray().put(new JSONObject()
                        .put("AvailabilityStart", format.format(new Date(broadcast[0])))
                        .put("AvailabilityEnd", format.format(new Date(broadcast[1]))))));
            }
            return new LocalServer.Response(200, "application/json",
                    new JSONObject().put("Nodes", new JSONObject().put("Items", items)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static LocalServer.Response poster(LocalServer.Request request) throws IOException {
        String[] size = request.path.split("/")[2].split("x");
        return BackendStandIn.png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), 0xFF20304A);
    }
}
