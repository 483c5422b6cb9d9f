/*
 * Kinds of news content item: web content or one of two ad kinds.
 */
package ch.dorvovex.bluewin.news.newscontent.model;

public enum NewsContentItemType {

    WEB_CONTENT,

    AATKIT_AD,

    MELSADEX_AD

}
