/*
 * Models an RSS channel element. The constructor adds title, link and description as children at
 * once, and items become children as soon as they are added. Last build date, publication date,
 * language and image are only held in fields until prepareToGenerate turns them into children, so
 * their setters matter only if called before it.
 */
package biz.lanrevik.apia.xml.rss;

import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.xml.Rss;

import java.util.Collection;
import java.util.Date;

public class RssChannel extends Rss {
	/**
	 * Lista de etiquetas
	 */
	private static final String TAG_NAME = "channel";
	private static final String TAG_TITLE = "title";
	private static final String TAG_LINK = "link";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_LAST_BUILD_DATE = "lastBuildDate";
	private static final String TAG_LANGUAGE = "language";
	private static final String TAG_PUB_DATE = "pubDate";
	
	/**
	 * Atributos
	 */
	private Date lastBuildDate;
	private Date pubDate;
	private String language;
	private RssImgChannel rssImage;
	/**
	 * Constructor
	 * @param title
	 * @param link
	 * @param description
	 */
	public RssChannel(String title, String link, String description){
		super(TAG_NAME);
		addChild(TAG_TITLE, title);
		addChild(TAG_LINK, link);
		addChild(TAG_DESCRIPTION, description);
	}
	/**
	 * Agrega un item
	 * @param item
	 */
	public void addItem(RssItem item){
		// The item is passed with a null tag name; it was built with its own "item" tag.
		addChild(null, item);
	}
	/**
	 * Agrega nodos tipo RssItem a este nodo
	 * @param items
	 */
	public void addItems(Collection<RssItem> items){
		// A null collection adds nothing; items go in the collection's iteration order.
		if(items!=null){
			for(RssItem item : items){
				addItem(item);
			}
		}
	}

	
	/**
	 * Agrega una imagen
	 * @param rssImage
	 */
	public void addImage(RssImgChannel rssImage) {
		// Sets the same field as setRssImage, so a later call replaces an earlier image.
		this.rssImage = rssImage;
	}
	/**
	 * Funcion que se ejecuta previa a la generacion de la estructura
	 */
	public void prepareToGenerate() {
		// Null fields are skipped, so a channel with none of them set gets no extra children, and
		// each call adds the set ones again.
		if(lastBuildDate!=null){
			addChild(TAG_LAST_BUILD_DATE, DateUtil.formatDateTime(lastBuildDate, "EEE, d MMM yyyy HH:mm:ss Z"));
		}
		if(pubDate!=null){
			addChild(TAG_PUB_DATE, DateUtil.formatDateTime(pubDate, "EEE, d MMM yyyy HH:mm:ss Z"));
		}
		if(language!=null){
			addChild(TAG_LANGUAGE, language);
		}
		if(rssImage!=null){
			addChild(null, rssImage);
		}
	}

	public Date getLastBuildDate() {
		return lastBuildDate;
	}

	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public RssImgChannel getRssImage() {
		return rssImage;
	}
	public void setRssImage(RssImgChannel rssImage) {
		this.rssImage = rssImage;
	}
	public Date getPubDate() {
		return pubDate;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
}
