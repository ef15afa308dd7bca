package com.peldelin.u33707p58546.embedded.NewsPlugin;

/**
 * One item of an RSS feed: its title and publication date.
 */
public class FeedItem {
	/**
	 * Empty defaults let an item without a title or date show "" instead of null.
	 */
	private String title = "";
	private String pubDate = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
