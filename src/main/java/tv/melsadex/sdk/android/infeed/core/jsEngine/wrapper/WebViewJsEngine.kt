/*
 * Runs JavaScript for the SDK inside a WebView that is built and used only on the main thread. The
 * constructor posts the WebView setup to a main-looper handler. Bridge registrations and script
 * evaluations are posted through the same handler, so they run in the order they were posted. A
 * blank page is loaded last, and scripts that arrive before it finishes are held in
 * pendingScripts. When the page finishes, the held scripts run in arrival order, and later scripts
 * run at once.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView

import tv.melsadex.logger.ConsoleLog
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview
import tv.melsadex.sdk.android.engine.web.commander.webview.ChromeClient
import tv.melsadex.sdk.android.infeed.core.jsEngine.JSEngine
import tv.melsadex.sdk.android.infeed.core.jsEngine.JsCommand
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.LoggerInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.PreferencesInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface
import tv.melsadex.sdk.android.utils.DefaultWebViewClient
import tv.melsadex.sdk.android.utils.DeviceAndContext

class WebViewJsEngine(private val context: Context, private val debugMode: Boolean) : JSEngine {

    /**
     * Every WebView call goes through this handler, because the WebView must only be touched on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The posted setup runs after construction returns, so pageFinished and pendingScripts,
     * declared below, are already initialized when it reads them.
     */
    init {
        // Create and configure the web view on the main thread
        handler.post {
            engine = CleanWebview(context)
            engine.settings.javaScriptEnabled = true
            engine.settings.domStorageEnabled = true
            engine.settings.userAgentString = DeviceAndContext.getUserAgent(context)
            engine.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                engine.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // This one-shot client exists only to detect the first finished load of the blank
            // page.
            engine.webViewClient = object : DefaultWebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // The client is swapped for a plain one, so any later page load does not set
                    // the flag again or replay the queue.
                    engine.webViewClient = DefaultWebViewClient()
                    pageFinished = true
                    // Held scripts run in the order they arrived, then the list is emptied so none
                    // runs twice.
                    pendingScripts.forEach { engine.evaluateJavascript(it, null) }
                    pendingScripts.clear()
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of web contents follows the debugMode passed to the
                // constructor.
                WebView.setWebContentsDebuggingEnabled(getDebugMode())
            }

            engine.webChromeClient = ChromeClient(true)

            // The page gets the bridges added before it loads, so the blank page that the scripts
            // run in is loaded after the addJavascriptInterface posts already queued.
            handler.post { engine.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null) }
        }
    }

    /** Scripts evaluated before the first page has finished wait here (main thread only). */
    private var pageFinished = false
    private val pendingScripts = mutableListOf<String>()

    /**
     * Assigned only inside the posted setup, so reading it before that post has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var engine: CleanWebview

    fun getDebugMode(): Boolean {
        return debugMode
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Each overload posts its registration, so it runs after the setup post and before the
     * blank-page load queued by that setup, provided the engine has been constructed first.
     */
    override fun addJavascriptInterface(name: String, interfaceObject: CoreOutput) {
        handler.post { engine.addJavascriptInterface(interfaceObject,  name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: UserInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: NetworkInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: LoggerInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: PreferencesInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: ApplicationInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: SDKInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun addJavascriptInterface(name: String, interfaceObject: DeviceInterface) {
        handler.post { engine.addJavascriptInterface(interfaceObject, name) }
    }

    override fun evaluateScript(script: String) {
        // Scripts containing these visibility markers are still evaluated, just not written to the
        // debug log.
        if (!script.contains("assetVisibilityChange") && !script.contains("visibilityChange")) {
            ConsoleLog.d("JSEngine", "---->$script")
        }
        handler.post {
            // Both branches run on the main thread, which is the only place pageFinished and
            // pendingScripts are read or changed, so no locking is used.
            if (pageFinished) engine.evaluateJavascript(script, null) else pendingScripts.add(script)
        }
    }

    /**
     * Commands take the same path as raw scripts, including logging and queuing before the page is
     * ready.
     */
    override fun evaluateCommand(command: JsCommand) {
        evaluateScript(command.toScript())
    }
}
