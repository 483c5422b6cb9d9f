package ch.dorvovex.common;

/**
 * The back-end environment the app talks to, and the server of each.
 */
public final class UrlConstants {

    public enum EnvironmentType {
        ENV_PRODUCTION,
        ENV_STAGING
    }

    public static EnvironmentType environment = EnvironmentType.ENV_PRODUCTION;

    private UrlConstants() {
    }

    /**
     * The host name of the back-end server of the given environment.
     */
    public static String getServerName(EnvironmentType environmentType) {
        switch (environmentType) {
            case ENV_STAGING:
                return "staging.news.example";
            case ENV_PRODUCTION:
            default:
                return "news.example";
        }
    }
}
