package com.peldelin.u33707p58546.embedded.TablePlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelin.u33707p58546.Host;
import com.peldelin.u33707p58546.R;
import com.peldelin.u33707p58546.Widget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TablePluginTest {
	private static final String ABOUT = "http://push.example/pages/about.html";

	@Rule
	public final Host.Server stand = new Host.Server();
	private Widget widget;

	@Before
	public void setUp() {
		widget = new Widget();
		widget.setTitle("Pages");
		widget.setOrder(3);
		widget.setCachePath(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath());
	}

	/** Opens the table module and taps its first row; returns the intent that starts TableDetails. */
	private Intent tapFirstRow() {
		Intent intent = new Intent().putExtra("Widget", widget).putExtra("WidgetData",
				"<data><title>About us</title><row><title>Who we are</title><url>" + ABOUT + "</url></row>"
				+ "<row><title>Prices</title><url>http://push.example/pages/prices.html</url></row></data>");
		TablePlugin table = Robolectric.buildActivity(TablePlugin.class, intent).setup().get();
		assertEquals("About us", ((TextView)table.findViewById(R.id.tableTitle)).getText().toString());
		ListView list = (ListView)table.findViewById(R.id.tableList);
		assertEquals("Who we are", list.getItemAtPosition(0));
		assertEquals("Prices", list.getItemAtPosition(1));
		assertTrue(new File(widget.getCachePath(), "table-3").isDirectory());

		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(table).getNextStartedActivity();
		assertEquals(TableDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(ABOUT, ((Row)details.getSerializableExtra("item")).getUrl());
		assertEquals(3, ((Widget)details.getSerializableExtra("Widget")).getOrder());
		return details;
	}

	private static String shownHtml(TableDetails details) {
		WebView web = (WebView)details.findViewById(R.id.tableDetails);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void tappedRowIsDownloadedCachedAndShownThenShownOffline() throws Exception {
		Intent intent = tapFirstRow();
		TableDetails online = Robolectric.buildActivity(TableDetails.class, intent).setup().get();
		assertTrue(Host.until(() -> shownHtml(online) != null));
		String page = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.data", "stubs/data"), "pages/about.html")));
		assertEquals(page, shownHtml(online));
		assertEquals("Pages", online.getTitle().toString());
		File cached = new File(widget.getCachePath() + "/table-3/" + ((Row)intent.getSerializableExtra("item")).getUrlMd5());
		assertTrue(cached.isFile());

		goOffline();
		TableDetails offline = Robolectric.buildActivity(TableDetails.class, intent).setup().get();
		assertTrue(Host.until(() -> shownHtml(offline) != null));
		assertEquals(page, shownHtml(offline));
	}

	@Test
	public void offlineWithoutCacheToastsAndCloses() throws Exception {
		Intent intent = tapFirstRow();
		goOffline();
		TableDetails details = Robolectric.buildActivity(TableDetails.class, intent).setup().get();
		assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("To retrieve data, you must have an Internet connection.", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(details.isFinishing());
	}

	@Test
	public void rowWithEmptyUrlOrWithoutWidgetCloses() {
		Row row = new Row();
		row.setTitle("Empty");
		Intent intent = new Intent().putExtra("item", row).putExtra("Widget", widget);
		assertTrue(Robolectric.buildActivity(TableDetails.class, intent).setup().get().isFinishing());

		row.setUrl(ABOUT);
		intent = new Intent().putExtra("item", row);
		assertTrue(Robolectric.buildActivity(TableDetails.class, intent).setup().get().isFinishing());
	}
}
