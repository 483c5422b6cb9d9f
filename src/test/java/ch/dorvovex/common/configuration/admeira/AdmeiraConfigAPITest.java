/*
 * Checks AdmeiraConfigAPI against a local HTTP server whose handler answers with a fixed JSON
 * config. The client is a Retrofit instance with the Gson converter. The first test fetches a
 * relative path and follows each nested part of the parsed model: the display-ad mapping, its
 * targeting rows, the shared banner1 target, the video-ad mapping and the showroom. The second
 * test checks the Mapping setter alone.
 */
package ch.dorvovex.common.configuration.admeira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ch.dorvovex.common.configuration.admeira.model.AddApptrId;
import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;
import ch.dorvovex.common.configuration.admeira.model.Mapping;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.LocalServer;

public class AdmeiraConfigAPITest {

    /**
     * Covers every section the test reads back; the empty addApptrId object must still parse to a
     * non-null value.
     */
    private static final String CONFIG = "{\"appName\":\"bluewin\",\"platform\":\"android\","
            + "\"displayAd\":{\"mapping\":[{\"page\":\"news\",\"melsadexId\":\"m-1\",\"addApptrId\":{},"
            + "\"targeting\":[[\"cat\",\"news\"]]}],\"target\":{\"banner1\":[[\"pos\",\"top\"]]}},"
            + "\"videoAd\":{\"mapping\":[{\"category\":\"sport\",\"placement\":\"p-9\"}],"
            + "\"showroom\":{\"placeholders\":[\"a\",\"b\"]}}}";

    @Test
    public void loadConfigFetchesAndParsesTheJson() throws Exception {
        // The handler ignores the request and always replies 200 with CONFIG as JSON.
        LocalServer server = LocalServer.start()
                .route("GET", "/config/", request -> new LocalServer.Response(200, "application/json", CONFIG));
        // The finally block stops the server even when an assertion fails, so it does not outlive
        // the test.
        try {
            // Retrofit requires a base URL that ends in a slash, and the relative path in
            // loadConfig is resolved against it.
            AdmeiraConfigAPI api = new Retrofit.Builder().baseUrl(server.url() + "/")
                    .addConverterFactory(GsonConverterFactory.create()).build().create(AdmeiraConfigAPI.class);

            AdmeiraConfig config = api.loadConfig("config/android.json").execute().body();

            // The relative path config/android.json lands at the root of the base URL, giving
            // /config/android.json.
            assertEquals("/config/android.json", server.requests().get(0).path);
            assertEquals("bluewin", config.getAppName());
            Mapping mapping = config.getDisplayAd().getMapping()[0];
            assertEquals("m-1", mapping.getMelsadexId());
            assertNotNull(mapping.getAddApptrId());
            // [0][1] is the second item of the first targeting row, the value after its key.
            assertEquals("news", mapping.getTargeting()[0][1]);
            assertEquals("top", config.getDisplayAd().getTarget().getBanner1()[0][1]);
            assertEquals("p-9", config.getVideoAd().getMapping()[0].getPlacement());
            assertEquals("b", config.getVideoAd().getShowroom().getPlaceholders()[1]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void setAddApptrIdKeepsItsValue() {
        Mapping mapping = new Mapping();
        AddApptrId id = new AddApptrId();
        mapping.setAddApptrId(id);
        assertSame(id, mapping.getAddApptrId());
    }
}
