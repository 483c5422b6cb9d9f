/*
 * Shows one styled button for an article, inflated from article_button_view into this
 * LinearLayout, whose label and click action come from an ArticleButtonComponent when one is given
 * to the constructor.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleButtonComponent;
import ch.dorvovex.common.widget.StyledButton;

import com.fsck.k9.R;

public class ArticleButtonView extends LinearLayout {


    /**
     * Read only inside initView, so assigning it after construction does not change the button's
     * text or listener.
     */
    public ArticleButtonComponent component;

    public ArticleButtonView(Context context) {
        super(context);

        initView(context);
    }

    public ArticleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ArticleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public ArticleButtonView(Context context, ArticleButtonComponent component) {
        super(context);

        // Assigned before initView because initView reads it; swapping the two lines would leave
        // the button with neither text nor listener.
        this.component = component;
        initView(context);
    }

    /**
     * Takes the text and listener from component when it is set; only the constructor taking a
     * component assigns it first, the others leave the button to the component's bindView.
     */
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true adds the layout's views as children here, which is
        // why findViewById on this view finds the button next.
        inflater.inflate(R.layout.article_button_view, this, true);

        StyledButton button = findViewById(R.id.button);
        if (component != null) {
            button.setText(component.getText());
            button.setOnClickListener(component.getClickListener());
        }

    }
}
