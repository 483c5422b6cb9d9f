/*
 * Cache directive strings for HTTP requests; MAX_AGE and MAX_STALE end in "=", so the caller
 * appends a number of seconds.
 */
package ch.dorvovex.bluewin.news.nativenews.httpclient;

public enum UrlCacheAccessType
{
	NO_CACHE(0, "no-cache"),

	MAX_AGE(1, "max-age="),

	ONLY_IF_CACHED(2, "only-if-cached, max-stale=180"),

	MAX_STALE(3, "max-stale=");

	public String value;

	UrlCacheAccessType(int v, String s)
	{
		// Only the directive string is kept; the int argument is not stored.
		value = s;
	}
}
