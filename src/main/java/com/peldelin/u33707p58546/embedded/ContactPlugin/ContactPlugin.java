/*
 * Parses the WidgetData extra with ContactXmlParser. If the result is null, it toasts and closes;
 * otherwise it shows the contacts through Listadapter. A background URL found by the parse is
 * fetched on a worker thread via CachedDownload. The image is then applied to the list on the main
 * thread.
 */
package com.peldelin.u33707p58546.embedded.ContactPlugin;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.peldelin.u33707p58546.AppBuilderModule;
import com.peldelin.u33707p58546.R;

import java.util.ArrayList;

/**
 * Lists the contacts given in the "WidgetData" extra, with the optional background image behind
 * the list.
 */
public class ContactPlugin extends AppBuilderModule {
	/**
	 * Public and static; it is cleared before each parse, and a non-empty value after it is used
	 * as the background URL.
	 */
	public static String mBackground = "";

	private ListView list;

	@Override
	public void create() {
		setContentView(R.layout.embedded_contact_main);
		list = (ListView)findViewById(R.id.embedded_contact_listwiew);

		String data = getIntent().getStringExtra("WidgetData");
		if(data == null) {
			finish();
			return;
		}

		// Cleared first so that a URL left by an earlier contact screen is not reused.
		mBackground = "";
		ArrayList<Contact> contacts = new ContactXmlParser(data).parse();
		if(contacts == null) {
			Toast.makeText(this, "Invalid input data", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		list.setAdapter(new Listadapter(this, R.layout.contact_item, contacts));

		if(mBackground.length() > 0) {
			// Copied into a final local because the static field can change before the thread
			// reads it.
			final String url = mBackground;
			final Handler handler = new Handler();
			new Thread() {
				public void run() {
					final String path = new CachedDownload().DownloadImageFromUrl(url, handler, false);
					handler.post(new Runnable() {
						public void run() {
							// createFromPath returns null if the file can't be decoded, which
							// leaves the list without a background.
							list.setBackgroundDrawable(Drawable.createFromPath(path));
						}
					});
				}
			}.start();
		}
	}
}
