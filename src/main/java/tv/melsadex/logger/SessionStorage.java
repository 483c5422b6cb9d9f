package tv.melsadex.logger;

/**
 * What one ad request runs in: placement, app, SDK and OS version.
 */
public class SessionStorage {

    public String pid;
    public String appPackage;
    public String appVersion;
    public String sdkVersion;
    public int osVersion;
}
