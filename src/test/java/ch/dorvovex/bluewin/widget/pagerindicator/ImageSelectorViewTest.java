/*
 * Checks that an ImageSelectorView built from the application context alone holds an image view as
 * its direct child, and that this image view already has a drawable once construction is done.
 */
package ch.dorvovex.bluewin.widget.pagerindicator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorViewTest {

    @Test
    public void inflatesTheDotImage() {
        ImageSelectorView view = new ImageSelectorView(RuntimeEnvironment.getApplication());

        assertNotNull(view.getImageView());
        assertSame(view, view.getImageView().getParent());
        assertNotNull(view.getImageView().getDrawable());
    }
}
