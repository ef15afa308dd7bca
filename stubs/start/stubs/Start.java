/*
 * The start command (see README): runs the app under Robolectric, its host here, against the
 * stand-in server with the sample data, prints AppBuilder's screen and, given -Dmodule=TITLE, taps
 * that module and prints its screen. It is the host's part, not a test.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelin.u33707p58546.AppBuilder;
import com.peldelin.u33707p58546.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = Host.startServer();
		try {
			Activity app = Robolectric.buildActivity(AppBuilder.class).setup().get();
			Host.until(() -> list(app) != null || app.isFinishing());
			print(app);

			String module = System.getProperty("module");
			ListView modules = list(app);
			if(module == null || modules == null) {
				return;
			}
			for(int i = 0; i < modules.getCount(); i++) {
				if(module.equals(modules.getItemAtPosition(i))) {
					modules.performItemClick(null, i, i);
					Intent intent = shadowOf(app).getNextStartedActivity();
					@SuppressWarnings("unchecked")
					Class<? extends Activity> type = (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
					Activity screen = Robolectric.buildActivity(type, intent).setup().get();
					Host.until(() -> screen.isFinishing() || (list(screen) != null && list(screen).getCount() > 0));
					print(screen);
					return;
				}
			}
			System.out.println("No module titled " + module);
		} finally {
			server.stop();
		}
	}

	private static ListView list(Activity activity) {
		return find(activity.findViewById(android.R.id.content));
	}

	private static ListView find(View view) {
		if(view instanceof ListView && ((ListView)view).getAdapter() != null) {
			return (ListView)view;
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				ListView list = find(((ViewGroup)view).getChildAt(i));
				if(list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? " (closed)" : ""));
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if(view instanceof ListView) {
			ListView list = (ListView)view;
			ListAdapter adapter = list.getAdapter();
			for(int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println("- " + text(adapter.getView(i, null, list)).trim());
			}
		} else if(view instanceof TextView) {
			System.out.println(((TextView)view).getText());
		} else if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				print(((ViewGroup)view).getChildAt(i));
			}
		}
	}

	private static String text(View view) {
		if(view instanceof TextView) {
			return ((TextView)view).getText().toString().replace('\n', ' ') + "  ";
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			sb.append(text(((ViewGroup)view).getChildAt(i)));
		}
		return sb.toString();
	}
}
