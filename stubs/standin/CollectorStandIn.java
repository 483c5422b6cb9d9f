package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the de.solvaren tracker's event collector, which can't be had here: a loopback
 * server (on LocalServer) that accepts POSTed event batches at {@link #PATH} and keeps them.
 * A batch must be a JSON object with an "id" and an "events" array; anything else is refused
 * with 400. Point de.solvaren.tracker.internal.network.Transmitter.collectorUrl at {@link #url()}.
 */
public class CollectorStandIn {

    public static final String PATH = "/v1/batches";

    private final LocalServer server;
    private final List<JSONObject> batches = Collections.synchronizedList(new ArrayList<>());

    private CollectorStandIn(LocalServer server) {
        this.server = server;
        server.route("POST", PATH, this::accept);
    }

    public static CollectorStandIn start() throws IOException {
        return new CollectorStandIn(LocalServer.start());
    }

    /** The address that batches are posted to. */
    public String url() {
        return server.url() + PATH;
    }

    /** The batches accepted so far, oldest first. */
    public List<JSONObject> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }

    public void stop() {
        server.stop();
    }

    private LocalServer.Response accept(LocalServer.Request request) {
        try {
            JSONObject batch = new JSONObject(request.bodyText());
            batch.getString("id");
            batch.getJSONArray("events");
            batches.add(batch);
            return new LocalServer.Response(200, "application/json",
                    new JSONObject().put("accepted", batch.getJSONArray("events").length()).toString());
        } catch (JSONException e) {
            return new LocalServer.Response(400, "text/plain", "not an event batch: " + e.getMessage());
        }
    }
}
