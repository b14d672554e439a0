/*
 * Models the channel image element, with title, link and url children added at construction; null
 * arguments become empty strings, and preparing adds nothing more.
 */
package biz.lanrevik.apia.xml.rss;

import biz.lanrevik.sdk.xml.Rss;

public class RssImgChannel extends Rss{
	private static final String TAG_NAME = "image";
	private static final String TAG_TITLE = "title";
	private static final String TAG_LINK = "link";
	private static final String TAG_URL = "url";
	
	public RssImgChannel(String title, String link, String url){
		super(TAG_NAME);
		addChild(TAG_TITLE, title!=null?title:"");
		addChild(TAG_LINK, link!=null?link:"");
		addChild(TAG_URL, url!=null?url:"");
	}
	@Override
	public void prepareToGenerate() {
		
	}


}
