package ch.dorvovex.bluewin.news.nativenews.views;

/**
 * Told by the elements of a stripe when one of them comes into view, so that the stripe can add
 * the elements that follow.
 */
public interface LoadMoreListener {

    /** The element at this position has come into view. */
    void onLoadMore(int position);
}
