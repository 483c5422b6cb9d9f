/*
 * HTTP request methods that the client can use.
 */
package ch.dorvovex.bluewin.news.nativenews.httpclient;

public enum RequestMethod
{
	GET, POST, PUT, DELETE
}
