package ch.dorvovex.mail.email.settings.domain;

/**
 * The climate-challenge settings screen, as its presenter sees it.
 */
public interface ClimateChallengeView {
}
