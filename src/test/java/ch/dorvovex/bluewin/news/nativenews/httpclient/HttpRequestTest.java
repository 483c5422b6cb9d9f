/*
 * Exercises HttpRequest against a local server. A request built with a body, headers and a cache
 * mode is sent at once, and its callback runs on the main thread. One shared callback writes
 * responses, errors and failures into a single list. await idles the main looper while polling
 * that list, because callbacks only run once queued main-thread work is processed. The test also
 * shows that the two-argument constructor waits for execute, and that the two later requests end
 * in one onError call and one onFailure call.
 */
package ch.dorvovex.bluewin.news.nativenews.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Appended to only by main-thread callbacks, which run on the test thread whenever await idles
     * the main looper.
     */
    private final List<String> calls = new ArrayList<>();

    private final HttpResponseCallback callback = new HttpResponseCallback() {
        @Override
        public void onResponse(HttpResponse response) {
            // Fails the test if a response is delivered on any other thread.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            calls.add(response.getStatusCode() + " " + response.getBody() + " " + response.getData().length);
        }

        @Override
        public void onError(Exception error) {
            calls.add("error");
        }

        @Override
        public void onFailure(Exception error) {
            calls.add("failure");
        }
    };

    /**
     * Polls up to 250 times at 20 ms, about five seconds, and stops as soon as count entries are
     * in. On timeout it returns quietly, leaving the next assertion to report the miss.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 250 && calls.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sendsOffTheMainThreadAndAnswersOnItUntilCanceled() throws Exception {
        LocalServer server = LocalServer.start()
                .route("POST", "/session", request -> new LocalServer.Response(201, "text/plain", "got " + request.bodyText()));
        String url = server.url() + "/session";
        HttpHeaders headers = new HttpHeaders();
        headers.addHeader("Content-Type", "text/plain");
        new HttpRequest(null, url, headers, "hi".getBytes(StandardCharsets.UTF_8), callback,
                RequestMethod.POST, UrlCacheAccessType.MAX_STALE);
        await(1);
        // The server answers "got " plus the body, so the body is "got hi" and the raw data is its
        // 6 bytes.
        assertEquals("201 got hi 6", calls.get(0));
        // The request appends 180 seconds to MAX_STALE's prefix.
        assertEquals("max-stale=180", server.requests().get(0).header("Cache-Control"));

        // This constructor does not send by itself: 100 ms later the server still holds only the
        // first request.
        HttpRequest later = new HttpRequest(server.url() + "/missing", callback);
        Thread.sleep(100);
        assertEquals(1, server.requests().size());
        later.execute();
        await(2);
        // The unrouted path answers 404, which reaches onResponse and not onError. The entry is
        // passed as the message so a failure shows it.
        assertTrue(calls.get(1), calls.get(1).startsWith("404 "));

        // Canceled right after construction. The next request goes to a server that is already
        // stopped, and between them they add one error call and one failure call.
        new HttpRequest(null, url, null, callback, RequestMethod.GET).cancel();
        server.stop();
        new HttpRequest(null, url, null, callback, RequestMethod.GET, UrlCacheAccessType.NO_CACHE);
        await(4);
        // The extra wait and idle catch any third callback that arrives late, since it would
        // lengthen the sublist.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error", "failure"), calls.subList(2, calls.size()));
    }
}
