package ch.dorvovex.bluewin.news.nativenews.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImage;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.BackendStandIn;
import standin.TrackingRecorder;

@RunWith(RobolectricTestRunner.class)
public class FullScreenGalleryActivityTest {

    /**
     * Launcher activity whose shadow records the intent that startWithGallery or startWithId
     * fires.
     */
    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /** A gallery of count images whose descriptions are "description i". */
    public static ArticleImageGallery gallery(int count, String wemfPath) {
        ArticleImageGallery gallery = new ArticleImageGallery(wemfPath);
        gallery.setImages(new ArrayList<>());
        gallery.setTitle("Floods");
        gallery.setExpanded(true);
        for (int i = 0; i < count; i++) {
            ArticleImage image = new ArticleImage();
            // Image URLs point at the loopback address, so loading them never leaves the machine.
            image.setImageUrl("http://127.0.0.1:9/image" + i + ".png");
            image.setCaption("description " + i);
            image.setCopyright(i == 0 ? "(c) Agency" : null);
            gallery.getImages().add(image);
        }
        return gallery;
    }

    /**
     * Takes the intent the launcher started most recently and runs the gallery activity through
     * setup with it. It must follow a start call, or there is no intent to use.
     */
    private ActivityController<FullScreenGalleryActivity> started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FullScreenGalleryActivity.class, intent).setup();
    }

    @Test
    public void showsTheGalleryAtThePageKeepsItOnRecreateAndClosesWithTracking() {
        TrackingRecorder.clear();
        // A start page of -2 lands on page 0, so a negative page falls back to the first image.
        FullScreenGalleryActivity.startWithGallery(host, gallery(3, "bluewin/gallery"), -2);
        ActivityController<FullScreenGalleryActivity> controller = started();
        FullScreenGalleryActivity activity = controller.get();
        assertEquals(0, activity.galleryView.viewPager.getCurrentItem());
        // The counter is one-based over the image count, so page index 0 of 3 reads "1/3".
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.pageCounter_full)).getText().toString());

        activity.galleryView.viewPager.setCurrentItem(2);
        // recreate destroys and rebuilds the activity, so getting page 2 back shows that the
        // position outlives recreation.
        activity = controller.recreate().get();
        assertEquals(2, activity.galleryView.viewPager.getCurrentItem());

        Await.tap(activity.galleryView.getIvClose());
        assertTrue(activity.isFinishing());
        // Event 2 carries the gallery's wemf path as its only value, and event 3 is the
        // interaction event that closing records.
        assertEquals("[bluewin/gallery]", TrackingRecorder.events().get(2).values.toString());
        assertEquals("netmetrix interaction []", TrackingRecorder.events().get(3).toString());
    }

    @Test
    public void loadsTheArticlesFirstGalleryById() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        HttpClientProvider.baseUrl = backend.url();
        try {
            backend.addArticle("4711", "bluewin/article/4711", "Floods", new String[] {"Dam", "(c) A"}, new String[] {"River", "(c) B"});
            // Start page 1 selects the second image, "River".
            FullScreenGalleryActivity.startWithId(host, "4711", 1);
            FullScreenGalleryActivity activity = started().get();
            // The gallery is fetched asynchronously, so the test waits until the field is filled
            // before reading it.
            Await.until(() -> activity.gallery != null);
            assertEquals("bluewin/article/4711", activity.gallery.getCopyright());
            assertEquals(backend.url() + "/images/4711-1.png", activity.gallery.getImages().get(1).getImageUrl());
            assertEquals("River", ((TextView) activity.findViewById(R.id.tv_description_full)).getText().toString());
            // Once loading ends, the progress holder is gone.
            assertEquals(View.GONE, activity.findViewById(R.id.left_panel_header_progress_bar_holder).getVisibility());
        } finally {
            backend.stop();
            HttpClientProvider.baseUrl = null;
        }
    }
}
