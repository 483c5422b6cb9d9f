/*
 * Renders a fixed link to sports results inside an article. Each constructor inflates the layout
 * and calls bindLink. bindLink clears the backgrounds of this view and its vText label, sets the
 * label text and installs a click listener. A click builds an intent through
 * SportWebviewActivity.createIntent, using the URL from HttpClientProvider and a title string, and
 * starts it from the view's context.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.news.nativenews.activities.SportWebviewActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleSportsResultsComponent;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;

public class ArticleSportsResultsLinkView extends RelativeLayout {

    // C'tor
    public ArticleSportsResultsLinkView(Context context) {
        super(context);
        inflateLayout();
    }

    public ArticleSportsResultsLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ArticleSportsResultsLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    // Helpers
    public final void inflateLayout() {
        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.article_view_sports_results, this, true);

        // Bind the data
        bindLink();
    }

    public final void bindLink() {
        TextView tvLink = findViewById(R.id.vText);

        // Both this container and the label are set transparent, so whatever lies behind the view
        // shows through.
        setBackgroundColor(Color.TRANSPARENT);
        tvLink.setBackgroundColor(Color.TRANSPARENT);
        tvLink.setText(R.string.link_sports_results);
        tvLink.setClickable(true);

        tvLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // The URL is fetched from HttpClientProvider on each click rather than at bind
                // time, so it follows whatever that call returns at that moment.
                context.startActivity(SportWebviewActivity
                        .createIntent(context, HttpClientProvider.getSportResultsUrl(context),getResources().getString(R.string.link_sports_results_title),false));
            }
        });
    }

    // Public API


    public ArticleSportsResultsLinkView(Context context, ArticleSportsResultsComponent component) {
        super(context);
        inflateLayout();
    }

    public void setComponent(ArticleSportsResultsComponent component) {
        // Rebinding sets the same text and a new click listener, which replaces the previous one.
        bindLink();
    }
}
