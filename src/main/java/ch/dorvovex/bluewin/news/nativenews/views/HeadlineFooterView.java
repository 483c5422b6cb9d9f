/*
 * Footer bar for a headline list whose single text is also its click target. Its text is the
 * headline title or, when the title is empty, a default string chosen by headline type.
 * setFooterData replaces the data and redoes both text and click binding, the same steps
 * bindContent performs during construction.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;

import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

public class HeadlineFooterView extends AbstractHeadlineView {
	
	public HeadlineFooterView(Context context) {
		super(context);
		
	}

	public final void bindFooterText() {
		if (getData() == null) {
			// no data yet: show the default link text
			((TextView) findViewById(R.id.hfv_link_to_home_text)).setText(R.string.headline_link);
			return;
		}
		// Data is non-null here, so only an empty title reaches the switch: REGION gets
		// headline_regional_link, REGULAR and any other type headline_link.
		if (getData() == null || StringUtils.isEmpty(getData().getTitle())) {
			switch(getData().getHeadlineType()){
				case REGULAR:
					((TextView) findViewById(R.id.hfv_link_to_home_text)).setText(R.string.headline_link);
					break;
				case REGION:
					((TextView) findViewById(R.id.hfv_link_to_home_text)).setText(R.string.headline_regional_link);
					break;
				default:
					((TextView) findViewById(R.id.hfv_link_to_home_text)).setText(R.string.headline_link);
					break;
			}
		}else {
			((TextView) findViewById(R.id.hfv_link_to_home_text)).setText(getData().getTitle());
		}
	}

	@Override
	public void bindContent() {
		bindFooterText();
		bindClick();
	}

	/**
	 * Rebinds the text and the click of the new data.
	 */
	public void setFooterData(HeadlineData footerData){
		// Always rebinds, even when the new data equals the current one; null data shows the
		// default text and hides the click target.
		setData(footerData);
		bindFooterText();
		bindClick();
	}

	@Override
	public int getLayout() {
		return R.layout.headline_footer_view;
	}

	@Override
	public int getClickLayout() {
		return R.id.hfv_link_to_home_text;
	}
	
	public HeadlineFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadlineFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
}
