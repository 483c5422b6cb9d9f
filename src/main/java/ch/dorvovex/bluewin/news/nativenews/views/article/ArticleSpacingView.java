/*
 * A blank view whose height comes from an ArticleSpacingComponent, giving list rows a fixed gap.
 * Its params are full-width AbsListView.LayoutParams with the component's height. The constructors
 * without a component leave the params unset until setArticleSpacing supplies one.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleSpacingComponent;

public class ArticleSpacingView extends View {
    // Fields
    public ArticleSpacingComponent spacing;

    // C'tor
    public ArticleSpacingView(Context context) {
        super(context);
        applyLayoutParams();
    }

    public ArticleSpacingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayoutParams();
    }

    public ArticleSpacingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyLayoutParams();
    }

    // Helpers
    public final void applyLayoutParams() {
        // Without a component, as in the constructors used from XML, no params are set here.
        if (spacing != null) {
            // The height is whatever getHeight returns, taken as pixels; for example, 24 gives a
            // full-width row 24 pixels tall.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacing.getHeight());
            setLayoutParams(params);
        }
    }

    // Public API
    public void setArticleSpacing(ArticleSpacingComponent spacing) {
        if (spacing != null && !spacing.equals(this.spacing)) {
            this.spacing = spacing;
            // A view not yet given params gets the component constructor's; otherwise only the
            // height of the current params changes, their width and type stay as set before.
            if (getLayoutParams() == null) {
                applyLayoutParams();
            }
            getLayoutParams().height = this.spacing.getHeight();
            // Changing the height field in place does not start a new layout pass by itself, so
            // one is requested here.
            requestLayout();
        }
    }

    public ArticleSpacingView(Context context, ArticleSpacingComponent spacing) {
        super(context);
        this.spacing = spacing;
        applyLayoutParams();
    }


}
