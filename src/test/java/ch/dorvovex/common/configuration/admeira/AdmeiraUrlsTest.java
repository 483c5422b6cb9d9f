/*
 * Checks AdmeiraUrls.getMelsadexId, which looks up a place's melsadexId among a config's
 * display-ad mappings; every call passes null as its first argument. Configs come straight from
 * Gson, so missing JSON sections stay null. The second test expects those configs to give null.
 */
package ch.dorvovex.common.configuration.admeira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;

public class AdmeiraUrlsTest {

    private static AdmeiraConfig config(String json) {
        return new Gson().fromJson(json, AdmeiraConfig.class);
    }

    @Test
    public void looksUpTheFirstMappingOfThePlace() {
        AdmeiraConfig config = config("{\"displayAd\":{\"mapping\":[{\"melsadexId\":\"no-page\"},"
                + "{\"page\":\"news\",\"melsadexId\":\"m-news\"},{\"page\":\"sport\",\"melsadexId\":\"m-sport\"},"
                + "{\"page\":\"sport\",\"melsadexId\":\"m-sport-2\"}]}}");
        // sport is mapped twice and the first entry, m-sport, wins; the leading entry without a
        // page matches neither place.
        assertEquals("m-sport", AdmeiraUrls.getMelsadexId(null, config, "sport"));
        assertEquals("m-news", AdmeiraUrls.getMelsadexId(null, config, "news"));
        assertNull(AdmeiraUrls.getMelsadexId(null, config, "weather"));
        // A null place does not match the entry whose page is missing, so it also gives null.
        assertNull(AdmeiraUrls.getMelsadexId(null, config, null));
    }

    @Test
    public void aConfigWithoutDisplayAdMappingsMapsNoPlace() {
        // Neither a missing displayAd nor a displayAd without mapping may break the lookup.
        assertNull(AdmeiraUrls.getMelsadexId(null, config("{}"), "news"));
        assertNull(AdmeiraUrls.getMelsadexId(null, config("{\"displayAd\":{}}"), "news"));
    }
}
