package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the climate-challenge API (it can't be had here), on LocalServer: the SDK reaches
 * it through ClimateChallenge.configure's endPointAPI. A JWT in the Authorization header names the
 * user by its "sub" claim (signatures are not checked). It answers:
 * POST /auth (the JWT's user or 401), GET /profile ({"userId"}), POST /events (kept),
 * POST and DELETE /device-tokens (the user's registered tokens), POST /tracks (kept when they
 * name a device and hold points, else 400).
 */
public class ClimateChallengeApiStandIn {

    public final LocalServer server;
    /** Posted events as "userId:category:name=value". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Registered device tokens as "userId:token". */
    public final Set<String> deviceTokens = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Uploaded tracks as their JSON bodies. */
    public final List<JsonObject> tracks = Collections.synchronizedList(new ArrayList<>());

    private ClimateChallengeApiStandIn(LocalServer server) {
        this.server = server;
        server.route("POST", "/auth", request -> user(request) == null
                ? json(401, "{\"error\":\"invalid token\"}")
                : json(200, "{\"userId\":\"" + user(request) + "\"}"));
        server.route("GET", "/profile", request -> user(request) == null
                ? json(401, "{\"error\":\"invalid token\"}")
                : json(200, "{\"userId\":\"" + user(request) + "\"}"));
        server.route("POST", "/events", request -> {
            String user = user(request);
            if (user == null) {
                return json(401, "{\"error\":\"invalid token\"}");
            }
            JsonObject event = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            events.add(user + ":" + event.get("category").getAsString() + ":" + event.get("name").getAsString()
                    + "=" + event.get("value").getAsString());
            return json(201, "{}");
        });
        server.route("*", "/device-tokens", request -> {
            String user = user(request);
            if (user == null) {
                return json(401, "{\"error\":\"invalid token\"}");
            }
            String token = user + ":" + JsonParser.parseString(request.bodyText()).getAsJsonObject()
                    .get("registrationToken").getAsString();
            if (request.method.equals("DELETE")) {
                deviceTokens.remove(token);
            } else {
                deviceTokens.add(token);
            }
            return json(200, "{}");
        });
        server.route("POST", "/tracks", request -> {
            JsonObject track = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            if (!track.has("deviceId") || !track.has("points") || track.getAsJsonArray("points").size() == 0) {
                return json(400, "{\"error\":\"a track needs a device and points\"}");
            }
            tracks.add(track);
            return json(201, "{}");
        });
    }

    public static ClimateChallengeApiStandIn start() throws IOException {
        return new ClimateChallengeApiStandIn(LocalServer.start());
    }

    public String url() {
        return server.url() + "/";
    }

    public void stop() {
        server.stop();
    }

    /** The user that the request's JWT names, or null when it names none. */
    private static String user(LocalServer.Request request) {
        String jwt = request.header("Authorization");
        if (jwt == null) {
            return null;
        }
        if (jwt.startsWith("Bearer ")) {
            jwt = jwt.substring("Bearer ".length());
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            return claims.has("sub") ? claims.get("sub").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalServer.Response json(int status, String body) {
        return new LocalServer.Response(status, "application/json", body);
    }
}
