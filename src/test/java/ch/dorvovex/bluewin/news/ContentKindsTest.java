/*
 * Pins the declaration order of ContentType and RequestMethod, the name lookup of a news item
 * type, and the Cache-Control texts that the UrlCacheAccessType constants carry.
 */
package ch.dorvovex.bluewin.news;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.UrlCacheAccessType;
import ch.dorvovex.bluewin.news.newscontent.model.NewsContentItemType;

public class ContentKindsTest {

    @Test
    public void constantsKeepTheirOrderAndCacheControlTexts() {
        // Ordinals and values() positions are asserted, so reordering or inserting constants fails
        // here.
        assertEquals(3, ContentType.CT_HEADLINES.ordinal());
        assertEquals(ContentType.CT_EMPTY, ContentType.values()[6]);
        assertEquals(NewsContentItemType.MELSADEX_AD, NewsContentItemType.valueOf("MELSADEX_AD"));
        assertEquals(RequestMethod.POST, RequestMethod.values()[1]);
        // MAX_STALE.value is only the prefix and the caller appends the seconds, so appending 60
        // gives "max-stale=60".
        assertEquals("max-stale=60", UrlCacheAccessType.MAX_STALE.value + 60);
        assertEquals("no-cache", UrlCacheAccessType.NO_CACHE.value);
        assertEquals("only-if-cached, max-stale=180", UrlCacheAccessType.ONLY_IF_CACHED.value);
    }
}
