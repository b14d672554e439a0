/*
 * Declares an RSS category type with no fields or behavior.
 */
package biz.lanrevik.apia.xml.rss;

public class RssCategory {

	
}
