package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * Kind of a headlines list: the regular headlines or the regional ones.
 */
public enum HeadlinesType {
    REGULAR,
    REGION
}
