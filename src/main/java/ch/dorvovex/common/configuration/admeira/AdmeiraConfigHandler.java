package ch.dorvovex.common.configuration.admeira;

import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;

/**
 * Receives each Admeira config that the app loads.
 */
public interface AdmeiraConfigHandler {

    void handleConfig(AdmeiraConfig config);
}
