/*
 * Tests NewsPlugin with a feed served by the test server and with a URL that can't be opened. Each
 * test waits until the worker thread has set an adapter, then checks the rows.
 */
package com.peldelin.u33707p58546.embedded.NewsPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelin.u33707p58546.Host;
import com.peldelin.u33707p58546.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsPluginTest {
	@Rule
	public final Host.Server stand = new Host.Server();


	private static ListView open(String url) {
		NewsPlugin news = Robolectric.buildActivity(NewsPlugin.class, new Intent().putExtra("WidgetData", url)).setup().get();
		return (ListView)news.findViewById(R.id.embedded_news_list);
	}

	@Test
	public void feedItemsAreListedWithTitleAndDate() throws Exception {
		ListView list = open("http://push.example/feeds/news.xml");
		// The adapter is set only after the whole feed has been read.
		assertTrue(Host.until(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the feed's second item.
		View row = list.getAdapter().getView(1, null, list);
		// text1 holds the item's title and text2 its pubDate, exactly as given in the feed.
		assertEquals("New table module", ((TextView)row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Fri, 11 Dec 2026 12:00:00 GMT", ((TextView)row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void badUrlGivesEmptyList() throws Exception {
		ListView list = open("not a url");
		assertTrue(Host.until(() -> list.getAdapter() != null));
		// A URL that can't be opened still gets an adapter, only with no rows.
		assertEquals(0, list.getAdapter().getCount());
	}
}
