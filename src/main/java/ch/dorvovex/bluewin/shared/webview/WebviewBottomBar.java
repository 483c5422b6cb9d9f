/*
 * A bar of back, forward and reload buttons that drives a WebView and a RefreshDelegate, both set
 * from outside. initView inflates the layout and wires the three clicks: back and forward act on
 * the WebView field, reload calls the delegate, and each click does nothing while its target is
 * null. Button enabled states are not tracked by themselves; updateButtons reads canGoBack and
 * canGoForward only when called, and setWebView calls it once.
 */
package ch.dorvovex.bluewin.shared.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fsck.k9.R;

public class WebviewBottomBar extends RelativeLayout {

    public View backButton;
    public View forwardButton;
    public View refreshButton;

    public WebView webView;
    public RefreshDelegate refreshDelegate;

    public interface RefreshDelegate {
        void refresh();
    }

    public WebviewBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public WebviewBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebviewBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor runs this, and the click wiring would throw if the inflated layout lacked
     * any of the three button ids.
     */
    public final void initView(Context context) {
        inflate(context, R.layout.webviewbottombar_layout, this);
        backButton = findViewById(R.id.webviewbottombar_backButton);
        forwardButton = findViewById(R.id.webviewbottombar_forwardButton);
        refreshButton = findViewById(R.id.webviewbottombar_reloadButton);

        backButton.setOnClickListener(v -> {
            if (webView != null) {
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(v -> {
            if (webView != null) {
                webView.goForward();
            }
        });

        refreshButton.setOnClickListener(v -> {
            if (refreshDelegate != null) {
                refreshDelegate.refresh();
            }
        });
    }

    public void setRefreshDelegate(RefreshDelegate refreshDelegate) {
        this.refreshDelegate = refreshDelegate;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
        updateButtons();
    }

    /**
     * With no WebView set it returns without change, so the buttons keep the enabled state the
     * layout gave them; after each navigation the caller must call it again or the states go
     * stale.
     */
    public void updateButtons() {
        if (this.webView == null) {
            return;
        }
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }
}
