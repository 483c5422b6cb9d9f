package standin;

import java.io.IOException;

/**
 * Stand-in for the Admeira config server, which can't be had here: it serves the config it holds
 * (the field config, JSON) at GET /config/android.json, on LocalServer. The app's Application loads
 * it when the system property admeira.server holds its url(). For a run, start it with
 * java -cp target/classes standin.AdmeiraConfigStandIn, which prints the address.
 */
public class AdmeiraConfigStandIn {

    public static final String CONFIG_PATH = "/config/android.json";

    /** A plain config: one display-ad mapping, whose page "news" gets Melsadex id "news-infeed". */
    public static final String DEFAULT_CONFIG = "{\"appName\":\"news\",\"platform\":\"android\","
            + "\"displayAd\":{\"mapping\":[{\"page\":\"news\",\"melsadexId\":\"news-infeed\"}]}}";

    public final LocalServer server;
    public volatile String config = DEFAULT_CONFIG;

    private AdmeiraConfigStandIn(LocalServer server) {
        this.server = server;
        server.route("GET", CONFIG_PATH, request -> new LocalServer.Response(200, "application/json", config));
    }

    public static AdmeiraConfigStandIn start() throws IOException {
        return new AdmeiraConfigStandIn(LocalServer.start());
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("-Dadmeira.server=" + start().url());
    }
}
