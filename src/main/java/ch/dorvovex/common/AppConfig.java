package ch.dorvovex.common;

/**
 * The app's static switches.
 */
public final class AppConfig {

    /** Debug mode: web content debugging and debug-only logging. */
    public static boolean DEBUG = false;

    /** Whether the article views write their logs. */
    public static boolean enabled = DEBUG;

    /** Whether a tap on the live TV poster opens the stream. */
    public static boolean liveTvStreamEnabled = true;

    private AppConfig() {
    }
}
