/*
 * Keeps a pixel height for a gap between article parts. getViewClass, createView and bindView tie
 * it to ArticleSpacingView, which receives this component either when it is built or when an
 * existing one is bound again.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleSpacingView;

/**
 * Empty space between article parts, of the given height in pixels.
 */
public class ArticleSpacingComponent extends ArticleComponent {

    public int height;

    public ArticleSpacingComponent(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleSpacingView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleSpacingView(context, this);
    }

    @Override
    public void bindView(View v) {
        // A view of another class is skipped and nothing happens.
        if (v instanceof ArticleSpacingView) {
            ((ArticleSpacingView) v).setArticleSpacing(this);
        }
    }
}
