/*
 * Shows the web address held by ClimateChallengeImpl in a WebView with JavaScript and DOM storage
 * on, built fresh each time the fragment creates its view.
 */
package nl.symevan.internal.climatechallenge

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * The climate-challenge web app (ClimateChallenge's endPointWeb) in a web view that keeps its
 * links inside.
 */
class InternalBrowserFragment : Fragment() {

    lateinit var webView: WebView
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient makes clicked links load in this view rather than in another app.
        webView.webViewClient = WebViewClient()
        // If there is no instance or no address, nothing loads and the view stays blank.
        ClimateChallengeImpl.instance?.endPointWeb?.let { webView.loadUrl(it) }
        return webView
    }
}
