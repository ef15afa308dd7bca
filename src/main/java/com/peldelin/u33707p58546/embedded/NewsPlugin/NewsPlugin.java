/*
 * Runs FeedParser on a worker thread and turns each FeedItem into a map with "title" and "date"
 * keys. The rows are handed to a SimpleAdapter on the main thread through a Handler created in
 * create(). The list stays without an adapter until the whole feed has been read.
 */
package com.peldelin.u33707p58546.embedded.NewsPlugin;

import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.peldelin.u33707p58546.AppBuilderModule;
import com.peldelin.u33707p58546.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the RSS feed whose URL is the "WidgetData" extra on a worker thread, then lists each
 * item's title and date.
 */
public class NewsPlugin extends AppBuilderModule {

	@Override
	public void create() {
		setContentView(R.layout.embedded_news_main);
		final ListView list = (ListView)findViewById(R.id.embedded_news_list);

		final String url = getIntent().getStringExtra("WidgetData");
		// Without a URL the screen closes at once.
		if(url == null) {
			finish();
			return;
		}

		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				// NewsPluginTest shows that a URL which can't be opened still ends with an adapter
				// of zero rows.
				for(FeedItem item : new FeedParser(url).parseFeed()) {
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("title", item.getTitle());
					row.put("date", item.getPubDate());
					rows.add(row);
				}
				handler.post(new Runnable() {
					public void run() {
						// simple_list_item_2 shows the title in text1 and the date in text2,
						// paired by the from and to arrays.
						list.setAdapter(new SimpleAdapter(NewsPlugin.this, rows, android.R.layout.simple_list_item_2,
								new String[] { "title", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
					}
				});
			}
		}.start();
	}
}
