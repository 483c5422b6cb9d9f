package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.common.UrlConstants;

import com.fsck.k9.R;
import com.yc.utils.common.Logger2;

import java.util.Calendar;

public class AboutHeaderView extends LinearLayout {
	
	public AboutHeaderView(Context context) {
		this(context, null);
	}

	public AboutHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public AboutHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private String getBuildNumber(){
		return "(" + "937" + ") ";
	}
	
	private String getReleaseMarker(){
		// In production this gives an empty string, so the version line shows no marker.
		return UrlConstants.environment == UrlConstants.EnvironmentType.ENV_PRODUCTION  ? "" : "staging";
	}
	
	private String getTargetServer(){
		return UrlConstants.environment == UrlConstants.EnvironmentType.ENV_PRODUCTION ? "" : UrlConstants.getServerName(UrlConstants.environment);
	}

	public final void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.about_header_view, this, true);

		TextView copyrightView = findViewById(R.id.ahv_copyright);
		// The ap_copyright string takes the year as its format argument, read from the device
		// clock at inflation time.
		copyrightView.setText(String.format(getContext().getString(R.string.ap_copyright), Calendar.getInstance().get(Calendar.YEAR)));

		try {
			String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
			String marker = getReleaseMarker();
			String targetServer = getTargetServer();
			String build = getBuildNumber();
			// "%s %s%s %s" with version "5.1", build "(937) ", marker "staging" and server name S
			// gives "5.1 (937) staging S"; in production both last values are empty and only
			// trailing spaces remain.
			String apVersion = getContext().getString(R.string.ap_version) + String.format("%s %s%s %s", version, build, marker, targetServer);
			TextView versionView = findViewById(R.id.ahv_version);
			versionView.setText(apVersion);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info lookup fails, only the error is logged and the version text
			// keeps its layout value.
			Logger2.error(AboutHeaderView.class.getCanonicalName(), e.getLocalizedMessage(), e);
		}
	}
}
