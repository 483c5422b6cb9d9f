package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * Where a headlines list is shown: on its own page, or as a component inside another page (then
 * its header is the smaller one and links to the full page).
 */
public enum HomeIndexElementLocation {
    ON_PAGE,
    IN_COMPONENT
}
