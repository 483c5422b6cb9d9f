package ch.dorvovex.mail.email.settings.presentation;

import ch.dorvovex.mail.email.settings.domain.ClimateChallengeView;

/**
 * Presenter of the climate-challenge settings screen; it holds the screen's view.
 */
public class ClimateChallengePresenter {

    public ClimateChallengeView view;

    public ClimateChallengePresenter(ClimateChallengeView view) {
        this.view = view;
    }
}
