/*
 * Has no data of its own. It only ties an article's sport-results link to
 * ArticleSportsResultsLinkView, either building one for itself or passing itself to an existing
 * one.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleSportsResultsLinkView;

/**
 * The link to the sport results page in an article.
 */
public class ArticleSportsResultsComponent extends ArticleComponent {

    @Override
    public Class<?> getViewClass() {
        return ArticleSportsResultsLinkView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleSportsResultsLinkView(context, this);
    }

    @Override
    public void bindView(View v) {
        // Other views are left as they are.
        if (v instanceof ArticleSportsResultsLinkView) {
            ((ArticleSportsResultsLinkView) v).setComponent(this);
        }
    }
}
