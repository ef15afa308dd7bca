/*
 * Robolectric tests of the launcher, the splash and the module base class. They run against the
 * HTTP server that the Host.Server rule starts for each test. Worker-thread results reach the UI
 * only when the main looper runs, so the tests poll with Host.until instead of asserting at once.
 */
package com.peldelin.u33707p58546;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppBuilderTest {
	@Rule
	public final Host.Server stand = new Host.Server();

	private static ListView find(AppBuilder app) {
		ViewGroup content = (ViewGroup)app.findViewById(android.R.id.content);
		// Null until showModules has set a ListView as the content view, which is what the waits
		// poll on.
		return content.getChildCount() > 0 && content.getChildAt(0) instanceof ListView ? (ListView)content.getChildAt(0) : null;
	}

	@Test
	public void startListsConfiguredModulesAndTapStartsOne() throws Exception {
		AppBuilder app = Robolectric.buildActivity(AppBuilder.class).setup().get();
		// The splash is the first activity started for a result, right in onCreate.
		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(Host.until(() -> find(app) != null));

		ListView list = find(app);
		// Titles appear in the order of the configuration.
		assertEquals(Arrays.asList("Twitter", "Contacts", "Pages", "News"),
				Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2), list.getItemAtPosition(3)));

		// Position 2 is the Pages widget, whose plug-in is TablePlugin and whose order is 3.
		list.performItemClick(null, 2, 2);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.peldelin.u33707p58546.embedded.TablePlugin.TablePlugin", started.getComponent().getClassName());
		Widget widget = (Widget)started.getSerializableExtra("Widget");
		assertEquals(3, widget.getOrder());
		// WidgetData carries the widget's data text as it was, markup included.
		assertTrue(started.getStringExtra("WidgetData").startsWith("<data><title>About us</title>"));
	}

	@Test
	public void failedDownloadToastsAndFinishes() throws Exception {
		// With no server the connection fails, and the failure callback toasts the exception text.
		stand.server.stop();
		stand.server = null;
		AppBuilder app = Robolectric.buildActivity(AppBuilder.class).setup().get();
		assertTrue(Host.until(() -> app.isFinishing()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connect"));
	}

	@Test
	public void pushMessagesAreShownThenEmptied() throws Exception {
		// The same path that showPushMessages reads; the folder name must equal the app's package
		// name.
		File dir = new File(Environment.getExternalStorageDirectory() + "/AppBuilder/com.peldelin.u33707p58546");
		dir.mkdirs();
		File file = new File(dir, ".notifications");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		// Written as one serialized ArrayList of strings, the form that readNotifications reads
		// back.
		out.writeObject(new ArrayList<String>(Arrays.asList("first", "second")));
		out.close();

		Intent intent = new Intent().putExtra("pushNotificationMessage", "hasMessage");
		AppBuilder app = Robolectric.buildActivity(AppBuilder.class, intent).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("AppBuilder notification", shadowOf(dialog).getTitle().toString());
		// The messages are joined by newlines and the trailing one is trimmed.
		assertEquals("first\nsecond", shadowOf(dialog).getMessage().toString());
		assertFalse(file.exists());
		// The normal start still goes ahead after the dialog.
		assertTrue(Host.until(() -> find(app) != null));
	}

	@Test
	public void splashShowsDialogHiddenOnPauseDismissedOnStop() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		ProgressDialog dialog = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The splash's progress dialog can't be cancelled by the user.
		assertFalse(shadowOf(dialog).isCancelable());

		// Pausing only hides the dialog; stopping dismisses it.
		splash.pause();
		assertFalse(dialog.isShowing());
		assertFalse(shadowOf(dialog).hasBeenDismissed());
		splash.stop();
		assertTrue(shadowOf(dialog).hasBeenDismissed());
	}

	/** A module that records which hooks the activity's lifecycle ran. */
	public static class RecordingModule extends AppBuilderModule {
		/**
		 * Hook names in the order the lifecycle ran them.
		 */
		final ArrayList<String> hooks = new ArrayList<String>();

		@Override public void create() { hooks.add("create"); }
		@Override public void pause() { hooks.add("pause"); }
		@Override public void restart() { hooks.add("restart"); }
		@Override public void destroy() { hooks.add("destroy"); }
	}

	@Test
	public void moduleHooksFollowLifecycleAndSessionSurvivesRecreation() {
		ActivityController<RecordingModule> controller = Robolectric.buildActivity(RecordingModule.class).setup();
		RecordingModule first = controller.get();
		first.setSession((Serializable)"page-2");
		// pause runs the pause hook and restart runs the restart hook; stop and resume have no
		// hook.
		controller.pause().stop().restart().resume();
		// recreate pauses, saves the state and destroys this instance, then builds a new one that
		// restores the session and runs create again.
		controller.recreate();

		assertEquals(Arrays.asList("create", "pause", "restart", "pause", "destroy"), first.hooks);
		assertEquals("page-2", controller.get().getSession());
		// The new instance has run only create.
		assertEquals(Arrays.asList("create"), controller.get().hooks);
	}
}
