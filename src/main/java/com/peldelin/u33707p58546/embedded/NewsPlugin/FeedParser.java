/*
 * Downloads an XML feed from a URL and parses it as UTF-8 with a FeedHandler, then returns the
 * handler's items. Any error is printed and the items are still returned.
 */
package com.peldelin.u33707p58546.embedded.NewsPlugin;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FeedParser {
	private URL feedUrl = null;
	
	FeedParser() { }
	FeedParser(String feedUrl) { 
		try {
		// A malformed URL is swallowed here and leaves feedUrl null.
		this.feedUrl = new URL(feedUrl);
		} catch(MalformedURLException e) { }
	}
	
	public ArrayList<FeedItem> parseFeed() { 
		FeedHandler fp = new FeedHandler();
		InputStream in = null;
		try {	
			in = feedUrl.openStream();
			Xml.parse(in, Xml.Encoding.UTF_8, fp);
		} catch(Exception e) { 
			e.printStackTrace();
		} finally {
			if(in != null) try { in.close(); } catch(IOException e) { }
		}
		
		return fp.getItems();
	}
}
