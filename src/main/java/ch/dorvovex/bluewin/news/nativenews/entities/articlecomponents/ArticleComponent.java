package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.entities.ArticleEntity;

/**
 * An article part that shows as a view: it names its view class, builds a view for itself and
 * binds itself to a view of that class.
 */
public abstract class ArticleComponent implements ArticleEntity {

    public abstract Class<?> getViewClass();

    public abstract View createView(Context context);

    public abstract void bindView(View v);
}
