/*
 * Feeds AdManager display-ad configs through handleConfig and checks what it answers per page and
 * banner position. Targeting is built from the page's mapping rows plus the position's slot in the
 * shared target, and banner placements are built from the page's mapping. JUnit creates a new test
 * instance per test, so the first two tests each get an unconfigured manager. The last test uses
 * the process-wide instance from init and getInstance instead.
 */
package ch.dorvovex.common.ad;

import static org.junit.Assert.*;

import android.app.Activity;

import com.google.gson.Gson;
import com.taltator.addapptr.BannerPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * A one-rule list spliced into mapping entries so that their placements carry rules; the tests
     * read its adId back.
     */
    private static final String RULES = "\"rules\":[{\"network\":\"BLUESTACK\",\"adId\":\"1:2\",\"size\":\"Banner320x53\"}]";

    private final AdManager manager = new AdManager(RuntimeEnvironment.getApplication());

    /**
     * Wraps the JSON as the displayAd member of a Gson-parsed config, so tests write only the
     * displayAd body.
     */
    private void config(String displayAd) {
        manager.handleConfig(new Gson().fromJson("{\"displayAd\":" + displayAd + "}", AdmeiraConfig.class));
    }

    @Test
    public void targetingIsThePagesRowsWithThePositionsSlotOfTheSharedTarget() {
        // With no config yet, the lookup gives null rather than an empty result.
        assertNull(manager.getTargetingInformation("news", 1));
        // Each row is a key followed by its values: the empty row adds nothing, and the key-only
        // row gives a key with no values. The news page is mapped twice, and the tests expect only
        // its first entry to count.
        config("{\"mapping\":[{\"page\":\"home\"},{\"page\":\"news\",\"targeting\":[[\"section\",\"news\",\"top\"],[],[\"empty\"],[\"section\",\"ch\"]]},"
                + "{\"page\":\"news\",\"targeting\":[[\"other\",\"x\"]]}],"
                + "\"target\":{\"banner1\":[[\"pos\",\"1\"]],\"banner4\":[[\"pos\",\"4\"],[\"section\",\"last\"]]}}");

        // Both section rows merge in order (news, top, ch), banner1 adds pos for position 1, and
        // the second news entry's other row is absent.
        assertEquals(Map.of("section", List.of("news", "top", "ch"), "empty", List.of(), "pos", List.of("1")),
                manager.getTargetingInformation("news", 1).toMap());
        // For position 4, banner4's section row appends last after the page's own values, giving
        // news, top, ch, last.
        assertEquals(List.of("news", "top", "ch", "last"), manager.getTargetingInformation("news", 4).toMap().get("section"));
        // banner2 has no slot in the target, so no pos key is added, but a known page still gets a
        // non-null result.
        assertNull(manager.getTargetingInformation("news", 2).toMap().get("pos"));
        assertNull(manager.getTargetingInformation("news", 5).toMap().get("pos"));
        // A page entry with no targeting still receives the position's slot rows.
        assertEquals(Map.of("pos", List.of("1")), manager.getTargetingInformation("home", 1).toMap());
        assertNull(manager.getTargetingInformation("sport", 1));
    }

    @Test
    public void placementsAreMadeOncePerNameFromThePagesMappingAndAfreshForANewConfig() {
        // news and home share the placement name feed; sport has a placement but no rules, and
        // video has no addApptrId at all.
        String mappings = "{\"mapping\":[{\"page\":\"news\",\"addApptrId\":{\"placement\":\"feed\"," + RULES + "}},"
                + "{\"page\":\"home\",\"addApptrId\":{\"placement\":\"feed\"," + RULES + "}},"
                + "{\"page\":\"sport\",\"addApptrId\":{\"placement\":\"sport\"}},{\"page\":\"video\"}]}";
        assertNull(manager.getBannerPlacement("news", 1));
        config(mappings);

        BannerPlacement feed = manager.getBannerPlacement("news", 1);
        assertEquals("feed", feed.name);
        assertEquals("1:2", feed.rules.get(0).adId);
        // Placements are made once per name, so home at position 3 returns the very object built
        // for news.
        assertSame(feed, manager.getBannerPlacement("home", 3));
        // A placement without rules, a page without addApptrId and an unmapped page all give null.
        assertNull(manager.getBannerPlacement("sport", 1));
        assertNull(manager.getBannerPlacement("video", 1));
        assertNull(manager.getBannerPlacement("weather", 1));

        // Handling the same config a second time must build new placements rather than reuse the
        // earlier one.
        config(mappings);
        assertNotSame(feed, manager.getBannerPlacement("news", 1));
    }

    @Test
    public void prepareAdHandsAPlacementWithoutActivityTheActivityInFront() {
        // prepareAd works on the shared instance, so this test configures that instance rather
        // than the field.
        AdManager.init(RuntimeEnvironment.getApplication());
        AdManager shared = AdManager.getInstance();
        shared.handleConfig(new Gson().fromJson("{\"displayAd\":{\"mapping\":[{\"page\":\"news\",\"addApptrId\":{\"placement\":\"feed\","
                + RULES + "}}]}}", AdmeiraConfig.class));
        // The activity is set up before prepareAd runs, so it is the one in front at that moment.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        BannerPlacement placement = shared.getBannerPlacement("news", 1);
        // A freshly built placement has no activity until prepareAd hands it one.
        assertNull(placement.front.activity);

        shared.prepareAd("news", 1);
        assertSame(front, placement.front.activity);
    }
}
