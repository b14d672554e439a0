/*
 * Models one RSS item. Construction adds title, link, guid and description; the publication date
 * is added only when prepareToGenerate runs, so setPubDate must come first.
 */
package biz.lanrevik.apia.xml.rss;

import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.xml.Rss;

import java.util.Date;

public class RssItem extends Rss{
	private static final String TAG_NAME = "item";
	private static final String TAG_TITLE = "title";
	private static final String TAG_LINK = "link";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_GUID = "guid";
	private static final String TAG_PUB_DATE = "pubDate";
	
	private Date pubDate;
	
	public RssItem(String title, String link, String description){
		super(TAG_NAME);
		addChild(TAG_TITLE, title);
		addChild(TAG_LINK, link);
		// The guid child reuses the link value, so two items with the same link share a guid.
		addChild(TAG_GUID, link);
		addChild(TAG_DESCRIPTION, description);
	}

	public void prepareToGenerate() {
		addChild(TAG_PUB_DATE, DateUtil.formatDateTime(pubDate, "EEE, d MMM yyyy HH:mm:ss Z"));
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
}
