/*
 * Shows one heading for a list of related articles, read from an ArticleTitleComponent. Each
 * constructor inflates the layout into this view and then calls bindTitle. bindTitle writes the
 * component's title into vTitle, or a fixed string resource when there is no component or its
 * title is empty. setArticleRelatedTitle swaps the component later and binds again.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleTitleComponent;
import com.yc.utils.common.StringUtils;

import com.fsck.k9.R;

public class ArticleRelatedTitleView extends LinearLayout {
    // Fields
    public ArticleTitleComponent relatedTitle;

    // C'tor
    public ArticleRelatedTitleView(Context context) {
        super(context);
        inflateLayout();
    }

    public ArticleRelatedTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ArticleRelatedTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    // Helpers
    public final void inflateLayout() {
        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.article_view_related_title, this, true);

        // Bind the data
        bindTitle();
    }

    /**
     * Can run any number of times, since it reads relatedTitle afresh and only overwrites the
     * vTitle text; the layout must be inflated first, or findViewById returns null.
     */
    public final void bindTitle() {
        // Falls back to the default title when no title text is set
        if (relatedTitle != null && !StringUtils.isEmpty(relatedTitle.getTitle())) {
            TextView tv = findViewById(R.id.vTitle);
            tv.setText(relatedTitle.getTitle());
        } else {
            TextView tv = findViewById(R.id.vTitle);
            tv.setText(R.string.article_related_articles_title);
        }
    }

    // Public API
    public void setArticleRelatedTitle(ArticleTitleComponent title) {
        // A null argument, or one equal to the current component by equals, leaves the view and
        // its text untouched.
        if (title != null && !title.equals(relatedTitle)) {
            relatedTitle = title;
            bindTitle();
        }
    }

    public ArticleRelatedTitleView(Context context, ArticleTitleComponent title) {
        super(context);
        // Assigned before inflateLayout so that the first bindTitle already shows this title
        // instead of the default one.
        relatedTitle = title;
        inflateLayout();
    }
}
