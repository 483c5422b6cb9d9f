/*
 * Routes a web page's JavaScript console output to ConsoleLog when logging was asked for at
 * construction.
 */
package tv.melsadex.sdk.android.engine.web.commander.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import tv.melsadex.logger.ConsoleLog;

/**
 * Writes the page's console messages to the Android console when logging is on.
 */
public class ChromeClient extends WebChromeClient {

    private final boolean logConsole;

    public ChromeClient(boolean logConsole) {
        this.logConsole = logConsole;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (logConsole) {
            ConsoleLog.d("JSConsole", consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber() + ")");
        }
        // Returning true marks the message as handled, so WebView skips its own logging. When
        // logging is off, false leaves the default behaviour.
        return logConsole;
    }
}
