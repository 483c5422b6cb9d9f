package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * One part of an article, as ArticleBuilder builds it from the article's JSON.
 */
public interface ArticleEntity {
}
