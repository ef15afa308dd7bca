/*
 * Builds the module list from the configuration downloaded at start. onCreate starts the splash
 * and a DownloadHelper, whose callbacks arrive on the main thread. On success the XML is parsed
 * into Widget objects and listed; on failure a toast is shown and the activity closes. The SAX
 * listeners share the fields widgets and current: a widget start tag creates current, child text
 * fills it, and the end tag appends it. List positions match widgets one to one, so a tap picks a
 * widget by index and starts the activity named by its plug-in.
 */
package com.peldelin.u33707p58546;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.peldelin.u33707p58546.PushNotification.AppPushNotificationReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * The launcher: shows the stored push messages when a notification opened it, downloads the app
 * configuration behind the splash screen, then lists the configured modules and starts the one
 * that is tapped.
 */
public class AppBuilder extends Activity implements DownloadHelperCallback {
	private static final String TAG = "AppBuilder";
	/**
	 * Request code of the splash; finishActivity uses it to close the splash after either download
	 * outcome.
	 */
	private static final int SPLASH_SCREEN = 1;

	private String configurationUrl = "http://push.example/configuration.php?project=58546&platform=android";
	/**
	 * Filled in document order by parseConfiguration, and that order is the order of the list; the
	 * click listener indexes into it by position.
	 */
	private ArrayList<Widget> widgets = new ArrayList<Widget>();
	/**
	 * The widget being built between a widget start tag and its end tag; each child listener
	 * writes into it.
	 */
	private Widget current = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a launch from a push notification carries this extra; the normal start continues
		// after the dialog is shown.
		if(getIntent().getStringExtra("pushNotificationMessage") != null) {
			showPushMessages();
		}

		// Started for a result only so that finishActivity(SPLASH_SCREEN) can close it from a
		// callback.
		startActivityForResult(new Intent(this, SplashScreen.class), SPLASH_SCREEN);
		// The helper makes its Handler on this main thread, so the callbacks may touch the UI.
		new DownloadHelper(this).download(configurationUrl);
	}

	private void showPushMessages() {
		File file = new File(Environment.getExternalStorageDirectory() + "/AppBuilder/" + getPackageName() + "/.notifications");
		StringBuilder sb = new StringBuilder();
		try {
			// A read failure is only logged; the dialog still appears with whatever messages were
			// appended.
			for(String message : AppPushNotificationReceiver.readNotifications(file)) {
				sb.append(message).append("\n");
			}
		} catch(Exception e) {
			Log.w(TAG, e);
		}
		// Deleted even after a failed read, so each stored message is shown at most once.
		file.delete();

		// Each message is followed by a newline and trim drops the last one, so first and second
		// show as "first\nsecond".
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.app_name) + " notification")
			.setMessage(sb.toString().trim())
			.setPositiveButton("OK", null)
			.show();
	}

	public void DownloadHelperCallbackStarted(DownloadHelper sender) {
		Log.d(TAG, "Downloading " + configurationUrl);
	}

	public void DownloadHelperCallbackSuccess(DownloadHelper sender) {
		finishActivity(SPLASH_SCREEN);
		// Parsing and the list follow only when the status is SUCCESS.
		if(sender.getStatus() == DownloadStatus.SUCCESS) {
			parseConfiguration(sender.getData());
			showModules();
		}
	}

	/**
	 * message is the exception text from the worker thread; both the splash and this activity then
	 * close.
	 */
	public void DownloadHelperCallbackFailed(DownloadHelper sender, String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finishActivity(SPLASH_SCREEN);
		finish();
	}

	private void parseConfiguration(String data) {
		RootElement root = new RootElement("app");
		Element widget = root.getChild("widget");

		widget.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				current = new Widget();
				// Every widget gets the app cache folder as its base; TablePlugin makes a
				// subfolder under it.
				current.setCachePath(getCacheDir().getAbsolutePath());
			}
		});
		widget.setEndElementListener(new EndElementListener() {
			public void end() {
				// Appended at the end tag, when the child elements have already been read.
				widgets.add(current);
			}
		});
		widget.getChild("plugin").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current.setPlugin(body.trim());
			}
		});
		widget.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current.setTitle(body.trim());
			}
		});
		widget.getChild("order").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// A non-numeric order throws inside the parse; the catch below logs it, and
				// widgets already added stay.
				current.setOrder(Integer.parseInt(body.trim()));
			}
		});
		widget.getChild("data").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current.setData(body.trim());
			}
		});

		try {
			// On any parse error the widgets read so far are still listed.
			Xml.parse(new ByteArrayInputStream(data.getBytes("UTF-8")), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch(Exception e) {
			Log.w(TAG, e);
		}
	}

	private void showModules() {
		ArrayList<String> titles = new ArrayList<String>();
		for(Widget widget : widgets) {
			titles.add(widget.getTitle());
		}

		ListView list = new ListView(this);
		// titles was built from widgets in the same order, so position n maps to widgets.get(n).
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Widget widget = widgets.get(position);
				Intent intent = new Intent();
				// A plug-in named TablePlugin resolves to ...embedded.TablePlugin.TablePlugin.
				intent.setClassName(AppBuilder.this, widget.getPluginClassName());
				intent.putExtra("Widget", widget);
				intent.putExtra("WidgetData", widget.getData());
				startActivity(intent);
			}
		});
		setContentView(list);
	}
}
