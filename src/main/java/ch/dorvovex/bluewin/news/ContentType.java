/*
 * Declares seven content type constants, from CT_TABBED_TEASER to CT_EMPTY.
 */
package ch.dorvovex.bluewin.news;

public enum ContentType
{
    CT_TABBED_TEASER,
    CT_TEASER,
    CT_ARTICLE,
    CT_HEADLINES,
    CT_HEADLINES_REGION,
    CT_DEPARTMENT,
    CT_EMPTY
}
