package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleInlineGalleryView;

/**
 * A gallery shown in an article as a stripe of thumbnails. Its images come from the gallery
 * article at url, loaded when the view first shows it.
 */
public class ArticleInlineGallery extends ArticleComponent {

    public String url;
    public ArticleImageGallery gallery;

    public ArticleInlineGallery(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public ArticleImageGallery getGallery() {
        return gallery;
    }

    public void setGallery(ArticleImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleInlineGalleryView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleInlineGalleryView(context, this);
    }

    @Override
    public void bindView(View v) {
        if (v instanceof ArticleInlineGalleryView) {
            ((ArticleInlineGalleryView) v).setArticleInlineGallery(this);
        }
    }
}
