/*
 * Inflates a spacer row for a list. Only when built with SpacerData does it give itself full-width
 * AbsListView layout params at the spacer's height; the other constructors keep the inflated
 * layout's own size.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import ch.dorvovex.bluewin.news.nativenews.entities.SpacerData;

import com.fsck.k9.R;

public class TopSpacerView extends LinearLayout {

    public SpacerData spacer;

    public TopSpacerView(Context context) {
        super(context);
        init();
    }

    public TopSpacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopSpacerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopSpacerView(Context context, SpacerData spacer) {
        super(context);
        this.spacer = spacer;
        init();
    }

    public final void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_top_spacer, this, true);

        // spacer is set only by the data constructor, before init runs; AbsListView.LayoutParams
        // is the type a list parent expects for its children.
        if (spacer != null) setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacer.getHeight()));
    }
}
