package com.peldelin.u33707p58546.embedded.TwitterPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peldelin.u33707p58546.Host;
import com.peldelin.u33707p58546.R;
import com.peldelin.u33707p58546.embedded.EmailPlugin.EmailPlugin;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterPluginTest {
	@Rule
	public final Host.Server stand = new Host.Server();

	private static TwitterPlugin open(String data) {
		return Robolectric.buildActivity(TwitterPlugin.class, new Intent().putExtra("WidgetData", data)).setup().get();
	}

	@Test
	public void timelineFillsListWithBackgroundAndRowOpensDescriptionThenEmail() throws Exception {
		TwitterPlugin twitter = open("<data><username>appbuilder</username>"
				+ "<background>http://push.example/images/background.png</background></data>");
		assertTrue(Host.until(() -> TwitterPlugin.listView.getBackground() != null));
		assertEquals("Twitter: App Builder", twitter.getTitle().toString());
		assertEquals(3, TwitterPlugin.listView.getAdapter().getCount());

		TwitterPlugin.listView.performItemClick(null, 1, 1);
		Intent details = shadowOf(twitter).getNextStartedActivity();
		Description description = Robolectric.buildActivity(Description.class, details).setup().get();
		assertEquals("App Builder", description.getTitle().toString());
		assertEquals("Contacts show a map pin for addresses.", ((TextView)description.findViewById(R.id.discr)).getText().toString());
		assertEquals("News from the app builder team\nRiga", ((TextView)description.findViewById(R.id.Tittle)).getText().toString());

		description.findViewById(R.id.send).performClick();
		Intent email = shadowOf(description).getNextStartedActivity();
		assertEquals(EmailPlugin.class.getName(), email.getComponent().getClassName());
		assertEquals("App Builder", email.getStringExtra("Subject"));
		assertEquals("Contacts show a map pin for addresses.", email.getStringExtra("Text"));
	}

	@Test
	public void userIdAloneIsFetchedOffTheUiThreadAndOtherDataIsInvalid() throws Exception {
		ProxySelector system = ProxySelector.getDefault();
		AtomicReference<Thread> tokenThread = new AtomicReference<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if(uri.getPath().endsWith("/request_token")) {
					tokenThread.set(Thread.currentThread());
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) { }
		});
		try {
			open("<data><id>1001</id></data>");
			assertTrue(Host.until(() -> TwitterPlugin.listView.getAdapter() != null && TwitterPlugin.listView.getAdapter().getCount() == 3));
		} finally {
			ProxySelector.setDefault(system);
		}
		assertNotNull(tokenThread.get());
		assertNotSame(Thread.currentThread(), tokenThread.get());

		TwitterPlugin invalid = open("<data><background>http://push.example/images/background.png</background></data>");
		assertEquals("Invalid input data", ShadowToast.getTextOfLatestToast());
		assertEquals("Invalid input data", invalid.getTitle().toString());
		assertEquals("Invalid input data", open("<data><id>not a number</id></data>").getTitle().toString());
	}

	@Test
	public void emailPluginHandsSubjectAndTextToMailAppAndCloses() {
		Intent intent = new Intent().putExtra("Subject", "App Builder").putExtra("Text", "Hello");
		EmailPlugin email = Robolectric.buildActivity(EmailPlugin.class, intent).setup().get();
		Intent send = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("App Builder", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(email.isFinishing());
	}
}
