/*
 * The SAX callbacks form a small state machine. startElement opens a FeedItem at each item and
 * clears the text buffer, characters fills the buffer, and endElement copies the trimmed text into
 * the open item. A title or pubDate outside an item, such as the channel's own title, is ignored
 * because item is null there.
 */
package com.peldelin.u33707p58546.embedded.NewsPlugin;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one FeedItem, with its title and pubDate, for each "item" of an RSS feed.
 */
public class FeedHandler extends DefaultHandler {
	private ArrayList<FeedItem> items = new ArrayList<FeedItem>();
	private FeedItem item = null;
	private StringBuilder text = new StringBuilder();

	public ArrayList<FeedItem> getItems() {
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if(name(localName, qName).equals("item")) {
			item = new FeedItem();
		}
		// Cleared at every start tag, so the buffer holds only the text read since the latest one.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(item == null) {
			return;
		}
		String name = name(localName, qName);
		if(name.equals("title")) {
			item.setTitle(text.toString().trim());
		} else if(name.equals("pubDate")) {
			item.setPubDate(text.toString().trim());
		} else if(name.equals("item")) {
			items.add(item);
			item = null;
		}
	}

	private static String name(String localName, String qName) {
		// Falls back to the qualified name when a parser that is not namespace-aware leaves
		// localName empty.
		return localName.length() > 0 ? localName : qName;
	}
}
