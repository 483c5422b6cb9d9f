/*
 * Carries a button's text and click listener and fulfils the ArticleComponent contract:
 * getViewClass names ArticleButtonView, createView builds one for this component, and bindView
 * fills the button of a view that already exists.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleButtonView;

import com.fsck.k9.R;

/**
 * A button in an article: its text and what a tap on it does.
 */
public class ArticleButtonComponent extends ArticleComponent {

    public String text;
    public View.OnClickListener clickListener;

    public ArticleButtonComponent(String text, View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public Class<?> getViewClass() {
        return ArticleButtonView.class;
    }

    @Override
    public View createView(Context context) {
        return new ArticleButtonView(context, this);
    }

    @Override
    public void bindView(View v) {
        // A view of any other class is left untouched. On a reused view, the button's text and
        // listener are replaced, so it shows only this component's.
        if (v instanceof ArticleButtonView) {
            ((ArticleButtonView) v).component = this;
            Button button = v.findViewById(R.id.button);
            button.setText(text);
            button.setOnClickListener(clickListener);
        }
    }
}
