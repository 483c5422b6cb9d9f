/*
 * Holds the caption text shown under an article image. createView makes an
 * ArticleImageDescriptionView for it, and bindView hands this component to an existing view of
 * that class, the one getViewClass names.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleImageDescriptionView;

/**
 * The text under an article's image.
 */
public class ArticleImageDescription extends ArticleComponent {

    public String text;

    public ArticleImageDescription(String text) {
        this.text = text;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleImageDescriptionView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleImageDescriptionView(context, this);
    }

    @Override
    public void bindView(View v) {
        // A view of another class is skipped, so binding it changes nothing.
        if (v instanceof ArticleImageDescriptionView) {
            ((ArticleImageDescriptionView) v).setDescription(this);
        }
    }
}
