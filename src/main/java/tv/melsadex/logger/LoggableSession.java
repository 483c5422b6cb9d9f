package tv.melsadex.logger;

import java.util.Map;

/**
 * A session whose parameters go with every remote log message.
 */
public interface LoggableSession {

    Map<String, String> mapParameters();

    /** Puts the session's parameters into map and returns it. */
    Map<String, String> mapParameters(Map<String, String> map);
}
