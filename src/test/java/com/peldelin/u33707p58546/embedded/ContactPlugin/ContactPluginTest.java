/*
 * Tests ContactPlugin with XML passed directly as WidgetData. The cases cover contacts shown with
 * an icon per type and a background fetched from the test server and cached on external storage.
 * They also cover malformed data being rejected, and how ContactXmlParser handles a missing type
 * and an unclosed document.
 */
package com.peldelin.u33707p58546.embedded.ContactPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelin.u33707p58546.Host;
import com.peldelin.u33707p58546.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactPluginTest {
	@Rule
	public final Host.Server stand = new Host.Server();


	private static ContactPlugin open(String data) {
		// Takes the plug-in through its whole start with only the WidgetData extra.
		return Robolectric.buildActivity(ContactPlugin.class, new Intent().putExtra("WidgetData", data)).setup().get();
	}

	@Test
	public void contactsAreListedWithTheirIconsOverTheBackground() throws Exception {
		ContactPlugin contacts = open("<data><background>http://push.example/images/background.png</background>"
				+ "<con><type>1</type><title>Phone</title><description>+1 555 0100</description></con>"
				+ "<con><type>2</type><title>E-mail</title><description>info@push.example</description></con></data>");
		ListView list = (ListView)contacts.findViewById(R.id.embedded_contact_listwiew);
		// The background is set from a worker thread, so the test waits for it.
		assertTrue(Host.until(() -> list.getBackground() != null));
		// The image is cached on external storage before it is shown.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"AppBuilder/ContactPlugin/image/cache/httppush.exampleimagesbackground.png").isFile());

		assertEquals(2, list.getAdapter().getCount());
		View phone = list.getAdapter().getView(0, null, list);
		View email = list.getAdapter().getView(1, null, list);
		assertEquals("Phone", ((TextView)phone.findViewById(R.id.embedded_contact_title)).getText().toString());
		assertEquals("E-mail", ((TextView)email.findViewById(R.id.embedded_contact_title)).getText().toString());
		// Type 1 maps to the phone icon and type 2 to the e-mail icon.
		assertEquals(R.drawable.embedded_contact_phoneico,
				shadowOf(((ImageView)phone.findViewById(R.id.embedded_contact_imgview)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.embedded_contact_emailico,
				shadowOf(((ImageView)email.findViewById(R.id.embedded_contact_imgview)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unparsableDataIsInvalidAndClosesAndUnparsableImageUrlIsSkipped() {
		// An unclosed document makes the parser return null, so the plug-in toasts and finishes.
		ContactPlugin contacts = open("<data><con>");
		assertEquals("Invalid input data", ShadowToast.getTextOfLatestToast());
		assertTrue(contacts.isFinishing());

		// A string that isn't a URL still yields a path, but no file is written there.
		String path = new CachedDownload().DownloadImageFromUrl("no url", new Handler(Looper.getMainLooper()), false);
		assertFalse(new File(path).exists());
	}

	@Test
	public void contactWithoutTypeAfterAnotherGetsTypeZero() {
		ArrayList<Contact> contacts = new ContactXmlParser("<data><con><type>4</type><title>Office</title>"
				+ "<latitude>55.75</latitude><longitude>37.62</longitude></con><con><title>Desk</title></con></data>").parse();
		assertEquals(4, contacts.get(0).getType());
		// A contact without a type element gets 0, not the type of the contact before it.
		assertEquals(0, contacts.get(1).getType());
		assertEquals("Desk", contacts.get(1).getTitle());
		// A document that ends inside a con gives null, not a partial list.
		assertNull(new ContactXmlParser("<data><con><title>x</title></data>").parse());
	}
}
