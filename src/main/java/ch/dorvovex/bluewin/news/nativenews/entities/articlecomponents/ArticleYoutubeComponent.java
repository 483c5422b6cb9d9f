/*
 * Holds the id of a YouTube video embedded in an article and maps it to ArticleYoutubeView.
 * createView builds that view for this component, and bindView passes this component to one
 * already built.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleYoutubeView;

/**
 * A YouTube video in an article, by its video id.
 */
public class ArticleYoutubeComponent extends ArticleComponent {

    public String videoId;

    public ArticleYoutubeComponent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleYoutubeView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleYoutubeView(context, this);
    }

    @Override
    public void bindView(View v) {
        // Any other view class is ignored.
        if (v instanceof ArticleYoutubeView) {
            ((ArticleYoutubeView) v).setArticleYoutubeContent(this);
        }
    }
}
