/*
 * Shows a web page in an in-app WebView with a toolbar, falling back to an error view when loading
 * fails. The url, title and external-open flag come from the extras set by createIntent. The page
 * is loaded in onResume, so it reloads after every pause. SportWebClient decides where each
 * clicked link goes and counts page views. Back steps through the WebView history until the page
 * is under the url's query-free base, then closes.
 */
package ch.dorvovex.bluewin.news.nativenews.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.widget.ErrorView;
import ch.dorvovex.common.AppConfig;
import ch.dorvovex.common.language.LanguageManager;
import ch.dorvovex.common.tracking.netmetrix.NetmetrixManager;
import ch.dorvovex.common.utils.ScreenUtils;

import com.fsck.k9.R;

public class SportWebviewActivity extends BaseActivity
{

    public ErrorView errorView;
    public WebView   webView;
    public String    baseUrl;
    public String    url;
    /**
     * When true, every link that is not a bluewinapp link is opened outside through an ACTION_VIEW
     * intent.
     */
    public boolean   mOpenExternal = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LanguageManager.setLanguage(LanguageManager.getLanguage(this), this);
        setDebuggingEnabled(AppConfig.DEBUG);
        setContentView(R.layout.activity_sport_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        url = getIntent().getExtras().getString("url");
        String title = getIntent().getExtras().getString("title");
        mOpenExternal = getIntent().getExtras().getBoolean("mOpenExternal");

        baseUrl = url;

        if (baseUrl.contains("?"))
        {
            baseUrl = baseUrl.split("\\?")[0];
        }

        // Find the error view
        errorView = findViewById(R.id.article_sport_container_error);

        // Find the web view and configure it
        webView = this.findViewById(R.id.article_sport_container_web_view);
        webView.clearCache(true);
        configureWebView(webView, this, mOpenExternal);
        // Replaces the SportWebClient set by configureWebView; this subclass is the one that
        // handles load errors.
        webView.setWebViewClient(new SportWebClient(this, mOpenExternal)
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // show error message
                view.loadUrl("about:blank");
                // Loading about:blank first leaves a page that onBackPressed treats as a reason to
                // close.
                showError(getString(R.string.error_message_no_internet_connection));
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black);
            // Tints the back arrow with colorControlNormal in SRC_ATOP mode, so only its drawn
            // pixels take the color.
            upArrow.setColorFilter(getResources().getColor(R.color.colorControlNormal), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
            // An empty title keeps the toolbar's default title.
            if (!title.isEmpty())
            {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        String pageUrl = webView.getUrl();
        if (pageUrl.startsWith(baseUrl) || pageUrl.equals("about:blank") || !webView.canGoBack())
        {
            NetmetrixManager.trackInteraction();
            finish();
        }
        else
        {
            webView.goBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The toolbar's up button behaves exactly like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ScreenUtils.applySettings(this);
        webView.onResume();
        // Loading here rather than in onCreate reloads the url and counts a page view on every
        // resume.
        loadPage();
    }

    @SuppressLint("NewApi")
    public final void setDebuggingEnabled(boolean enabled)
    {
        try
        {
            // setWebContentsDebuggingEnabled exists only from KitKat; older devices skip it, and
            // any exception is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                WebView.setWebContentsDebuggingEnabled(enabled);
            }
        }
        catch (Exception x)
        {
            // ignored
        }
    }

    public final void showError(String errorMessage)
    {
        // Error view and WebView are shown one at a time; showWebView reverses this.
        webView.setVisibility(View.GONE);
        errorView.setErrorMessage(errorMessage);
        errorView.show(true);
    }

    public final void showWebView()
    {
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public final void loadPage()
    {
        showWebView();
        webView.loadUrl(url);
        NetmetrixManager.trackPageView(this);
    }

    public static class SportWebClient extends WebViewClient
    {
        public Context context;
        /**
         * Url of the page that last started loading, used to count a page view only when the next
         * link differs.
         */
        public String lastUrl = "";

        public boolean mOpenExternal = false;

        public SportWebClient(Context cnt, boolean pOpenExternal)
        {
            context = cnt;
            mOpenExternal = pOpenExternal;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            lastUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url.startsWith("bluewinapp"))
            {
                // These links always open outside through an ACTION_VIEW intent and are not
                // counted as page views.
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("bluewinapp", "http")));
                context.startActivity(intent);
            }
            else if (url.startsWith("bluewinapps"))
            {
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("bluewinapps", "https")));
                context.startActivity(intent);
            }
            else
            {
                if (mOpenExternal)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
                else
                {
                    view.clearCache(true);
                    view.loadUrl(url);
                }
                // Counted for both external and in-app opens, unless the url equals the page that
                // last started.
                if (!lastUrl.equals(url))
                {
                    NetmetrixManager.trackPageView(context);
                    lastUrl = url;
                }
            }
            // Always true, so the WebView never loads a link on its own; loading only happens
            // through loadUrl above.
            return true;
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public static void configureWebView(WebView webView, Activity activity, boolean pOpenExternal)
    {
        // A null WebView is left alone.
        if (webView != null)
        {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Scripts run but may not open windows without a user action; zoom works by gestures,
            // with the on-screen buttons hidden from Honeycomb on.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSupportZoom(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                webSettings.setDisplayZoomControls(false);
            }
            // Debugging is enabled only in debuggable builds, and then only when AppConfig.DEBUG
            // is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
            {
                WebView.setWebContentsDebuggingEnabled(AppConfig.DEBUG);
            }
            // Sets a plain SportWebClient; callers such as onCreate may replace it afterwards.
            webView.setWebViewClient(new SportWebClient(activity, pOpenExternal));
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

    /**
     * The extra keys must match those onCreate reads: url, title and mOpenExternal.
     */
    public static Intent createIntent(Context pContext, String pUrl, String pTitle, boolean pOpenExternal)
    {
        Intent intent = new Intent(pContext, SportWebviewActivity.class);
        intent.putExtra("url", pUrl);
        intent.putExtra("title", pTitle);
        intent.putExtra("mOpenExternal", pOpenExternal);
        return intent;
    }
}
