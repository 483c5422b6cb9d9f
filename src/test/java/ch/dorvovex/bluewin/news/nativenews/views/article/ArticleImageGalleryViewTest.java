package ch.dorvovex.bluewin.news.nativenews.views.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivityTest;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.bluewin.news.nativenews.helper.ImageGalleryPositionChangeReceiver;

import com.fsck.k9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleImageGalleryViewTest {

    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

    @Test
    public void inlineGalleryPagesByArrowsOpensFullScreenAtThePageAndFollowsIt() {
        ArticleImageGallery gallery = FullScreenGalleryActivityTest.gallery(3, "bluewin/gallery");
        ArticleImageGalleryView view = (ArticleImageGalleryView) gallery.createView(host);
        host.setContentView(view);
        assertEquals("Floods", view.titleView.getText().toString());
        assertEquals("1/3", view.pageCounter.getText().toString());
        assertEquals("description 0", view.descriptionView.getText().toString());

        Await.tap(view.findViewById(R.id.clickRight));
        assertEquals("2/3", view.pageCounter.getText().toString());
        Await.tap(view.viewPager.getChildAt(1));
        Intent fullScreen = shadowOf(host).getNextStartedActivity();
        assertEquals(1, fullScreen.getIntExtra("article_image_gallery_position", -1));
        ArticleImageGallery sent = fullScreen.getParcelableExtra("article_image_gallery");
        assertEquals(gallery.getId(), sent.getId());

        ImageGalleryPositionChangeReceiver.sendPositionChange(host, 2, gallery.getId() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.viewPager.getCurrentItem());
        ImageGalleryPositionChangeReceiver.sendPositionChange(host, 2, gallery.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.viewPager.getCurrentItem());
        assertEquals("3/3", view.pageCounter.getText().toString());
    }

    @Test
    public void fullScreenGalleryBroadcastsPageChangesAndFadesItsOverlayOnTap() {
        ArticleImageGallery gallery = FullScreenGalleryActivityTest.gallery(3, "bluewin/gallery");
        gallery.setId(7);
        ArticleImageGalleryView view = new ArticleImageGalleryView(host, gallery, true);
        host.setContentView(view);
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(host).registerReceiver(new ImageGalleryPositionChangeReceiver(
                (position, id) -> received.add(position + "@" + id)), new IntentFilter(ImageGalleryPositionChangeReceiver.changeIntentFilter));

        view.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1@7]", received.toString());
        assertEquals("description 1", ((TextView) view.findViewById(R.id.tv_description_full)).getText().toString());

        Await.tap(view.viewPager.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.bottom).getVisibility());
    }
}
