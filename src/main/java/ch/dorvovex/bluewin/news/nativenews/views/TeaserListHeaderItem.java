/*
 * Shows a teaser list's section header: a title with an optional colour and size, and a "more"
 * button wired to the header's click listener. init inflates the layout and binds whatever header
 * the constructor set, and setTlHeader rebinds when a different header arrives. bindHeader does
 * all the work inside one try block, so an exception is logged and leaves the steps before it
 * applied.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.R;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserHeader;

import com.yc.utils.common.StringUtils;
import com.yc.utils.common.Logger2;

public class TeaserListHeaderItem extends RelativeLayout {

    public static String TAG = TeaserListHeaderItem.class.getSimpleName();

    public TeaserHeader header;

    public TeaserListHeaderItem(Context context) {
        super(context);
        init();
    }

    public TeaserListHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeaserListHeaderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The header is stored before init so it is bound at once. The other constructors start with
     * none.
     */
    public TeaserListHeaderItem(Context context, TeaserHeader tlHeader) {
        super(context);
        header = tlHeader;
        init();
    }

    public final void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.teaser_list_header_item, this, true);

        bindHeader();
    }

    /**
     * The more button shows only when the title is non-empty and moreLink is non-empty. The first
     * block shows it with the title, and the second hides it and clears its listener, the cover
     * view's clickability and the cover's background when moreLink is empty. With a null header
     * both are hidden, and the steps after them end in the catch.
     */
    public final void bindHeader() {
        try {
            if (header != null && !StringUtils.isEmpty(header.getTitle())) {
                findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.title_text_view)).setText(header.getTitle());
                findViewById(R.id.more_button).setVisibility(View.VISIBLE);
                if (header != null) {
                    findViewById(R.id.more_button).setOnClickListener(header.getMoreClickListener());
                }
            } else {
                findViewById(R.id.title_layout).setVisibility(View.GONE);
            }

            if (header == null || StringUtils.isEmpty(header.getMoreLink())) {
                findViewById(R.id.more_button).setVisibility(View.GONE);
                findViewById(R.id.more_button).setOnClickListener(null);
                findViewById(R.id.more_cover_clickable_view).setClickable(false);
                findViewById(R.id.more_cover_clickable_view).setBackground(null);
            }

            // Neither TeaserHeader.DEFAULT_COLOR nor 0 changes the colour from the layout.
            if (header.getTitleColor() != TeaserHeader.DEFAULT_COLOR && header.getTitleColor() != 0) {
                setTitleColor(header.getTitleColor());
            }

            String titleSize = header.getTitleSize();

            // "medium" sets 20 sp and "small" sets 16 sp, compared without regard to case. Any
            // other value keeps the layout's size.
            if ("medium".equalsIgnoreCase(titleSize)) {
                setTitleFontSize(20);
            } else if ("small".equalsIgnoreCase(titleSize)) {
                setTitleFontSize(16);
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    public void setTitleColor(int color) {
        ((TextView)findViewById(R.id.title_text_view)).setTextColor(color);
    }

    public void setTitleFontSize(int size) {
        ((TextView)findViewById(R.id.title_text_view)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * A null header is ignored, and one equal to the current header does not rebind.
     */
    public void setTlHeader(final TeaserHeader newHeader) {
        if (newHeader != null && !newHeader.equals(header)) {
            header = newHeader;
            bindHeader();
        }
    }

}
