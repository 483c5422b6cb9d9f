/*
 * Turns a list of HeadlineItem rows into list views. Each row's getItemType picks the view to
 * build: a spacer, a header, a footer, or a headline row. getItemViewType gives every headline
 * layout its own recycling type, so getView only reuses a recycled view for the same kind of row,
 * which it then fills with the new data.
 */
package ch.dorvovex.bluewin.news.nativenews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineItem;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.SpacerData;
import ch.dorvovex.bluewin.news.nativenews.views.HeadlineFooterView;
import ch.dorvovex.bluewin.news.nativenews.views.HeadlineHeaderView;
import ch.dorvovex.bluewin.news.nativenews.views.HeadlineItemView;
import ch.dorvovex.bluewin.news.nativenews.views.TopSpacerView;

import java.util.List;

/**
 * Shows the rows of a headlines list: spacers, the header, the headlines (one view type per
 * headline layout, so a reused row keeps its layout) and the footer.
 */
public class HeadlinesAdapter extends BaseAdapter {

    public final Context context;
    /**
     * The list passed in is kept as given, not copied, so changes the caller makes to it show in
     * the adapter.
     */
    public final List<HeadlineItem> items;

    public HeadlinesAdapter(Context context, List<HeadlineItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HeadlineItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the highest value getItemViewType returns, which is 5.
        return 6;
    }

    /** Spacer 0, header 1, footer 2, headline 3 to 5 by its type (other types as 1). */
    @Override
    public int getItemViewType(int position) {
        HeadlineItem item = items.get(position);
        switch (item.getItemType()) {
            case HeadlineItem.TYPE_SPACER:
                return 0;
            case HeadlineItem.TYPE_HEADER:
                return 1;
            case HeadlineItem.TYPE_FOOTER:
                return 2;
            default:
                int type = ((HeadlineTeaser) item).getType();
                // Any row that is not a spacer, header or footer must be a HeadlineTeaser, or the
                // cast fails. TYPE_NORMAL 2 gives 4 and TYPE_HIGHLIGHT 3 gives 5. Any other type,
                // including TYPE_DEFAULT 1, gives 3, so text-only rows share one layout. The
                // footer also returns 2.
                return type == HeadlineTeaser.TYPE_NORMAL || type == HeadlineTeaser.TYPE_HIGHLIGHT ? 2 + type : 3;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadlineItem item = items.get(position);
        switch (item.getItemType()) {
            case HeadlineItem.TYPE_SPACER:
                // Spacers are built new each time and never reuse convertView.
                return new TopSpacerView(context, (SpacerData) item);
            case HeadlineItem.TYPE_HEADER:
                // The instanceof check guards the cast. A recycled view of another class is
                // dropped, and a new header is built.
                if (convertView instanceof HeadlineHeaderView) {
                    ((HeadlineHeaderView) convertView).setHeaderData((HeadlineData) item);
                    return convertView;
                }
                return new HeadlineHeaderView(context, (HeadlineData) item);
            case HeadlineItem.TYPE_FOOTER:
                HeadlineFooterView footer = convertView instanceof HeadlineFooterView
                        ? (HeadlineFooterView) convertView : new HeadlineFooterView(context);
                // The footer is refilled both when it is reused and when it is new.
                footer.setFooterData((HeadlineData) item);
                return footer;
            default:
                if (convertView instanceof HeadlineItemView) {
                    ((HeadlineItemView) convertView).setHeadlineTeaser((HeadlineTeaser) item);
                    return convertView;
                }
                return new HeadlineItemView(context, (HeadlineTeaser) item);
        }
    }
}
