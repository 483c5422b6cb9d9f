/*
 * Holds the heading text placed over an article's related articles and maps it to
 * ArticleRelatedTitleView. createView builds that view for this component, and bindView gives this
 * component to one already built.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleRelatedTitleView;

/**
 * The title over an article's related articles.
 */
public class ArticleTitleComponent extends ArticleComponent {

    public String title;

    public ArticleTitleComponent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleRelatedTitleView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleRelatedTitleView(context, this);
    }

    @Override
    public void bindView(View v) {
        // Views of other classes are skipped without error.
        if (v instanceof ArticleRelatedTitleView) {
            ((ArticleRelatedTitleView) v).setArticleRelatedTitle(this);
        }
    }
}
