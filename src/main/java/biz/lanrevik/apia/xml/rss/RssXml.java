/*
 * Models the root rss element, marked as the main tag; channels are added as untagged children,
 * and preparing sets version to 2.0.
 */
package biz.lanrevik.apia.xml.rss;

import biz.lanrevik.sdk.xml.Rss;

public class RssXml extends Rss{
	private static final String TAG_NAME = "rss";
	private static final String PRP_VERSION = "version";

	public RssXml(){
		super(TAG_NAME);
		setMainTag(true);
	}

	public RssXml(boolean write) {
		super(TAG_NAME);
		setMainTag(true);
	}

	public void prepareToGenerate() {
		addProperty(PRP_VERSION, "2.0");
	}

	public void addChannel(RssChannel channel) {
		addChild(null, channel);
	}

}
