package ch.dorvovex.bluewin.news;

/**
 * What BaseActivity.openFragment shows for an address: the headlines page, the regional headlines
 * page, or the page itself.
 */
public enum FragmentType {
    FT_HEADLINES,
    FT_HEADLINES_REGION,
    FT_VIEWPAGER
}
