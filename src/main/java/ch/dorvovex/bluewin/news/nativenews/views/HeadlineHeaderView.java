/*
 * Header bar for a headline list with two layouts, a large one for ON_PAGE and a smaller one for
 * IN_COMPONENT. bindContent shows one, hides the other with GONE and copies a non-empty title into
 * the visible one. Only the IN_COMPONENT layout gets a click handler through bindClick.
 * setHeaderData rebinds only for new non-null data that differs from the current data.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;

import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

public class HeadlineHeaderView extends AbstractHeadlineView {

	public HeadlineHeaderView(Context context, HeadlineData data) {
		super(context, data);
		
	}

	@Override
	public void bindContent() {
		// With null data nothing is shown or hidden, so both layouts keep their state from the
		// layout file.
		if(getData() != null){

			switch (getData().getDisplayMode()){
				case IN_COMPONENT:
					findViewById(R.id.hhv_headline_header_view).setVisibility(GONE);
					findViewById(R.id.hhv_headline_header_smaller_view).setVisibility(VISIBLE);
					// An empty title keeps whatever text the view already had.
					if(!StringUtils.isEmpty(getData().getTitle())){
						((TextView) findViewById(R.id.hhv_headline_region_smaller_text)).setText(getData().getTitle());
					}
					bindClick();
					break;
				case ON_PAGE:
					findViewById(R.id.hhv_headline_header_view).setVisibility(VISIBLE);
					findViewById(R.id.hhv_headline_header_smaller_view).setVisibility(GONE);
					if(!StringUtils.isEmpty(getData().getTitle())){
						((TextView) findViewById(R.id.hhv_headline_region_text)).setText(getData().getTitle());
					}
					break;
			}
		}
	}

	public void setHeaderData(HeadlineData headerData){
		// Null or equal data (by equals) leaves the view untouched, so setting the same headline
		// again does no work.
		if(headerData != null && (getData() == null || !headerData.equals(getData()))){
			setData(headerData);
			bindContent();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.headline_header_view;
	}

	@Override
	public int getClickLayout() {
		// bindClick looks this id up with findViewById, so it must match a view inside
		// headline_header_view.
		return 2131362453;
	}
	
	public HeadlineHeaderView(Context context) {
		super(context);
	}

	public HeadlineHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadlineHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
