/*
 * Displays the text of an ArticleImageDescription in the title TextView of the inflated
 * article_image_description_view layout. Every constructor ends in initView, which inflates and
 * then calls updateText. setDescription replaces the description and refreshes the text only when
 * the new one differs by equals.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageDescription;

import com.fsck.k9.R;

public class ArticleImageDescriptionView extends FrameLayout {

    public ArticleImageDescription description;

    public ArticleImageDescriptionView(Context context) {
        super(context);

        initView();
    }

    public ArticleImageDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ArticleImageDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public ArticleImageDescriptionView(Context context, ArticleImageDescription description) {
        super(context);

        // Assigned before initView so the first updateText already shows this text.
        this.description = description;

        initView();
    }

    public final void initView() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.article_image_description_view, this, true);

        updateText();
    }

    public final void updateText() {
        // A null description or a null text sets an empty string, so the text from the layout is
        // always replaced.
        if (this.description != null && this.description.text != null) {
            ((TextView)findViewById(R.id.title)).setText(this.description.text);
        } else {
            ((TextView)findViewById(R.id.title)).setText("");
        }
    }

    /**
     * Set image description and update view.
     *
     * @param description {@link ArticleImageDescription} to display
     */
    public void setDescription(ArticleImageDescription description) {
        // Null is ignored, so this method cannot clear the text; an equal description skips the
        // redundant setText.
        if (description != null && !description.equals(this.description)) {
            this.description = description;
            updateText();
        }
    }
}
