/*
 * Base view for headline header and footer bars: a subclass supplies the layout to inflate, the id
 * of its click target and how to fill its content. Each constructor ends in init, which inflates
 * getLayout() and calls bindContent right away, so subclass bindContent runs during the superclass
 * constructor. bindClick wires the click target to the headline's link: it prefers in-app
 * navigation through NewsTabActivity's NavigationManager and otherwise opens the link as a
 * headlines fragment chosen by headline type.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.activities.NewsTabActivity;
import ch.dorvovex.bluewin.navigation.NavigationManager;
import ch.dorvovex.bluewin.navigation.model.NavigationItemData;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;
import ch.dorvovex.common.clickfilter.ClickFilter;

import com.yc.utils.common.StringUtils;

public abstract class AbstractHeadlineView extends RelativeLayout
{

	/**
	 * Set before init only by the HeadlineData constructor; the other constructors leave it null
	 * when bindContent first runs.
	 */
	public HeadlineData data;

	public AbstractHeadlineView(Context context)
	{
		super(context);
		init();
	}

	public AbstractHeadlineView(Context context, HeadlineData data)
	{
		super(context);
		// Assigned before init so bindContent, called inside init, already sees the data.
		this.data = data;
		init();
	}

	public AbstractHeadlineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AbstractHeadlineView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public abstract void bindContent();

	public abstract int getLayout();

	public abstract int getClickLayout();

	public void bindClick()
	{
		// Without data or a link, the click target is made unclickable and INVISIBLE, which still
		// keeps its space; with a link it is shown again.
		if (data == null || StringUtils.isEmpty(data.getLink()))
		{
			findViewById(getClickLayout()).setOnClickListener(null);
			findViewById(getClickLayout()).setClickable(false);
			findViewById(getClickLayout()).setVisibility(INVISIBLE);
		}
		else
		{
			View clickView = findViewById(getClickLayout());
			clickView.setVisibility(VISIBLE);
			clickView.setClickable(true);
			ClickFilter.setOnClickListener(clickView, new View.OnClickListener()
			{
				// REGION headlines open as FT_HEADLINES_REGION; REGULAR and any other type open as
				// FT_HEADLINES.
				public void openHeadlines()
				{
					switch (getData().getHeadlineType())
					{
						case REGULAR:
							((BaseActivity) getContext()).openLink(getData().getLink(), FragmentType.FT_HEADLINES);
							break;
						case REGION:
							((BaseActivity) getContext()).openLink(getData().getLink(), FragmentType.FT_HEADLINES_REGION);
							break;
						default:
							((BaseActivity) getContext()).openLink(getData().getLink(), FragmentType.FT_HEADLINES);
							break;
					}
				}

				@Override
				public void onClick(View view)
				{
					// The view's context must be an Activity, and for openLink a BaseActivity, or
					// these casts throw.
					String link = getData().getLink();

					Activity activity = (Activity) getContext();

					if (activity instanceof NewsTabActivity)
					{
						NewsTabActivity newsTabActivity = (NewsTabActivity) activity;

						NavigationManager navigationManager = newsTabActivity.getNavigationManager();

						NavigationItemData itemData = navigationManager.findItemByLink(link);

						// A link that matches a navigation item is navigated to in place; with no
						// match it falls back to openLink.
						if (itemData != null)
						{
							navigationManager.navigate(itemData, newsTabActivity);
						}else
						{
							openHeadlines();
						}
					}else
					{
						openHeadlines();
					}
				}
			});
		}
	}

	public void init()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view so findViewById in bindContent can reach the children.
		inflater.inflate(getLayout(), this, true);
		bindContent();
	}

	public HeadlineData getData()
	{
		return data;
	}

	public void setData(HeadlineData data)
	{
		this.data = data;
	}
}
