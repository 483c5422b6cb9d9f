/*
 * A web view that runs tracker scripts: evaluateScript enables JavaScript on each call and
 * evaluates the script after sanitizeJs strips anything shaped like an HTML tag.
 */
package tv.melsadex.sdk.android.infeed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview

class JsTrackerWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CleanWebview(context, attrs, defStyleAttr) {

    @SuppressLint("SetJavaScriptEnabled")
    fun evaluateScript(js: String, resultCallback: ValueCallback<String>) {
        settings.javaScriptEnabled = true
        // For example, "<b>f()</b>" is evaluated as "f()".
        evaluateJavascript(js.sanitizeJs(), resultCallback)
    }
}
