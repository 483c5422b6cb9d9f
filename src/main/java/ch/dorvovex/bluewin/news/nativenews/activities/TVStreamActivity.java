package ch.dorvovex.bluewin.news.nativenews.activities;

import android.app.Activity;

import ch.dorvovex.bluewin.shared.video.VideoActivity;

/**
 * Plays a live TV stream address full screen.
 */
public class TVStreamActivity extends VideoActivity {

    public static void launch(Activity activity, String title, String streamUrl) {
        activity.startActivity(createIntent(activity, TVStreamActivity.class, title, streamUrl));
    }
}
