/*
 * Robolectric tests for article image and gallery views against BackendStandIn, a local backend
 * that serves articles and images. setUp starts it and points HttpClientProvider.baseUrl at it
 * before each test; tearDown stops it and clears that URL. The tests cover an image view's own
 * fallback request, and the inline gallery's thumbnail batches, resizing and full-screen launch.
 * They also cover the paged gallery's arrows and the position broadcasts shared with the
 * full-screen view, views built before any data arrives, and the full-screen variant broadcasting
 * its page changes.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivityTest;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImage;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleInlineGallery;
import ch.dorvovex.bluewin.news.nativenews.helper.ImageGalleryPositionChangeReceiver;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.utils.ScreenUtils;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleGalleryViewsTest {

    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        HttpClientProvider.baseUrl = backend.url();
    }

    /**
     * Clearing baseUrl keeps later tests from calling a server that has been stopped.
     */
    @After
    public void tearDown() {
        backend.stop();
        HttpClientProvider.baseUrl = null;
    }

    @Test
    public void imageFallsBackToItsOwnRequestWhenGlideFails() throws Exception {
        byte[] png;
        // Real PNG bytes are fetched from the backend so the flaky route below can serve a valid
        // image.
        try (InputStream in = new URL(backend.url() + "/images/a.png").openStream()) {
            png = in.readAllBytes();
        }
        // Answers 500 unless the Cache-Control header is exactly "max-stale=180". The image can
        // therefore only appear through a request that sends that header, which is the view's own
        // fallback request.
        backend.server.route("GET", "/flaky/", request -> "max-stale=180".equals(request.header("Cache-Control"))
                ? new LocalServer.Response(200, "image/png", png) : new LocalServer.Response(500, "text/plain", "busy"));
        ArticleImage image = new ArticleImage();
        image.setImageUrl(backend.url() + "/flaky/a.png");
        ArticleImageView view = (ArticleImageView) image.createView(host);
        host.setContentView(view);
        // Waits until a bitmap is showing; by then the progress bar must be GONE.
        Await.until(() -> view.imageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, view.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void loadsItsGalleryShowsEighteenThumbnailsNineMoreOnLoadMoreAndOpensFullScreen() {
        // Thirty images with titles "Image 0" to "Image 29" and a null second field, enough to
        // need more than one batch of thumbnails.
        String[][] images = new String[30][];
        for (int i = 0; i < images.length; i++) {
            images[i] = new String[] {"Image " + i, null};
        }
        backend.addArticle("g1", "bluewin/g1", "Floods", images);
        ArticleInlineGalleryView view = (ArticleInlineGalleryView) new ArticleInlineGallery(backend.url() + "/article/g1").createView(host);
        host.setContentView(view);
        // Waits for the first batch, which must hold 18 of the 30 images.
        Await.until(() -> view.galleryContainer.getChildCount() > 0);
        assertEquals(18, view.galleryContainer.getChildCount());
        GalleryThumbnailView first = (GalleryThumbnailView) view.galleryContainer.getChildAt(0);
        // The thumbnail width is imageHeight scaled by 800/450; an imageHeight of 450, for
        // example, gives a width of 800.
        assertEquals(view.imageHeight * 800 / 450, first.imageView.getLayoutParams().width);

        // With 8 the count stays at 18. With 10, nine more thumbnails are added, giving 27 of the
        // 30.
        view.onLoadMore(8);
        assertEquals(18, view.galleryContainer.getChildCount());
        view.onLoadMore(10);
        assertEquals(27, view.galleryContainer.getChildCount());

        // Tapping the fifth thumbnail (index 4) must open full screen at position 4.
        Await.tap(view.galleryContainer.getChildAt(4));
        Intent fullScreen = shadowOf(host).getNextStartedActivity();
        assertEquals(4, fullScreen.getIntExtra("article_image_gallery_position", -1));

        // A null URL and a gallery set directly mean this gallery needs no network. Its images are
        // 300 wide and 600 high.
        ArticleInlineGallery portrait = new ArticleInlineGallery(null);
        portrait.setGallery(FullScreenGalleryActivityTest.gallery(3, "bluewin/p"));
        for (ArticleImage image : portrait.getGallery().getImages()) {
            image.setWidth(300);
            image.setHeight(600);
        }
        // Replacing the gallery leaves 3 thumbnails. first still refers to the child taken
        // earlier, so its new width of imageHeight * 300 / 600, half the height, shows that the
        // child view was reused and resized.
        view.setArticleInlineGallery(portrait);
        assertEquals(3, view.galleryContainer.getChildCount());
        assertEquals(view.imageHeight * 300 / 600, first.imageView.getLayoutParams().width);

        // A gallery's response, come after the view moved on, stays with that gallery.
        ArticleInlineGallery pending = new ArticleInlineGallery(backend.url() + "/article/g1");
        view.setArticleInlineGallery(pending);
        view.setArticleInlineGallery(portrait);
        Await.until(() -> pending.getGallery() != null);
        assertEquals(3, portrait.getGallery().getImages().size());
        assertEquals(3, view.galleryContainer.getChildCount());
    }

    @Test
    public void inlineGalleryPagesByArrowsOpensFullScreenAtThePageAndFollowsIt() {
        // The three-image gallery reads "Floods" as its title and "description N" for image N.
        ArticleImageGallery gallery = FullScreenGalleryActivityTest.gallery(3, "bluewin/gallery");
        ArticleImageGalleryView view = (ArticleImageGalleryView) gallery.createView(host);
        host.setContentView(view);
        assertEquals("Floods", view.titleView.getText().toString());
        // The page counter is 1-based: item 0 shows "1/3".
        assertEquals("1/3", view.pageCounter.getText().toString());
        assertEquals("description 0", view.descriptionView.getText().toString());

        // The right arrow moves to item 1, which shows "2/3".
        Await.tap(view.findViewById(R.id.clickRight));
        assertEquals("2/3", view.pageCounter.getText().toString());
        // Tapping the current page must open full screen at position 1, with the gallery passed as
        // a parcel that carries the same id.
        Await.tap(view.viewPager.getChildAt(1));
        Intent fullScreen = shadowOf(host).getNextStartedActivity();
        assertEquals(1, fullScreen.getIntExtra("article_image_gallery_position", -1));
        ArticleImageGallery sent = fullScreen.getParcelableExtra("article_image_gallery");
        assertEquals(gallery.getId(), sent.getId());

        // A broadcast for id + 1 belongs to another gallery, so the pager stays at 1. The matching
        // id then moves it to item 2, shown as "3/3".
        ImageGalleryPositionChangeReceiver.sendPositionChange(host, 2, gallery.getId() + 1);
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so it has to be
        // run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.viewPager.getCurrentItem());
        ImageGalleryPositionChangeReceiver.sendPositionChange(host, 2, gallery.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.viewPager.getCurrentItem());
        assertEquals("3/3", view.pageCounter.getText().toString());
    }

    @Test
    public void imageAndGalleryViewsBuiltAsFromALayoutShowWhatTheyAreGivenLater() {
        // Zero makes getScreenWidth measure again. The image height is 9/16 of the screen width;
        // 1080, for example, gives 1080 * 9 / 16 = 607 after integer division.
        ScreenUtils.screenWidth = 0; // not yet measured, as when the app starts
        ArticleImageView image = new ArticleImageView(host, Robolectric.buildAttributeSet().build());
        assertEquals(ScreenUtils.getScreenWidth(host) * 9 / 16, image.imageHeight);
        ArticleImageGalleryView view = new ArticleImageGalleryView(host);
        host.setContentView(view);
        // A position broadcast reaches the view before it has a gallery. It must not throw, and
        // setting the gallery afterwards still starts at description 0.
        ImageGalleryPositionChangeReceiver.sendPositionChange(host, 1, 5);
        shadowOf(Looper.getMainLooper()).idle();
        view.setArticleImageGallery(FullScreenGalleryActivityTest.gallery(3, "bluewin/gallery"));
        assertEquals("description 0", view.descriptionView.getText().toString());
    }

    @Test
    public void fullScreenGalleryBroadcastsPageChangesAndFadesItsOverlayOnTap() {
        ArticleImageGallery gallery = FullScreenGalleryActivityTest.gallery(3, "bluewin/gallery");
        gallery.setId(7);
        // The third argument builds the variant that uses tv_description_full and the bottom
        // overlay checked below.
        ArticleImageGalleryView view = new ArticleImageGalleryView(host, gallery, true);
        host.setContentView(view);
        List<String> received = new ArrayList<>();
        // Records each broadcast as position@id.
        LocalBroadcastManager.getInstance(host).registerReceiver(new ImageGalleryPositionChangeReceiver(
                (position, id) -> received.add(position + "@" + id)), new IntentFilter(ImageGalleryPositionChangeReceiver.changeIntentFilter));

        // Moving the pager must broadcast "1@7" and show description 1.
        view.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1@7]", received.toString());
        assertEquals("description 1", ((TextView) view.findViewById(R.id.tv_description_full)).getText().toString());

        // One second after a tap on the page, the bottom overlay must be INVISIBLE.
        Await.tap(view.viewPager.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.bottom).getVisibility());
    }
}
