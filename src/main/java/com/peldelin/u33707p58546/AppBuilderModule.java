package com.peldelin.u33707p58546;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Base activity of every module: it runs the AppBuilderInterface hooks from the activity's
 * lifecycle and keeps the module's session across a recreation of the activity.
 */
public abstract class AppBuilderModule extends Activity implements AppBuilderInterface {
	/**
	 * The session is restored before create() runs, so a subclass can read it there.
	 */
	private static final String SESSION = "AppBuilderModuleSession";

	private Serializable session = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			session = savedInstanceState.getSerializable(SESSION);
		}
		create();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The session is saved even when it is null, and it must be Serializable.
		outState.putSerializable(SESSION, session);
	}

	@Override
	protected void onPause() {
		// Hooks that tear down run before the superclass call. restart() runs after it.
		pause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		restart();
	}

	@Override
	protected void onDestroy() {
		destroy();
		super.onDestroy();
	}

	public Serializable getSession() {
		return session;
	}

	public void setSession(Serializable module_tab_session) {
		session = module_tab_session;
	}

	public void create() { }

	public void pause() { }

	public void restart() { }

	public void destroy() { }
}
