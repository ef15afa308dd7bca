/*
 * Declares one loading call that takes an Activity and four strings and returns an int.
 */
package com.peldelin.u33707p58546.plugin;

import android.app.Activity;

public interface PluginLoader
{
	public int LoadPluginFromActivity(Activity activity, 
			final String pluginName, final String version,
    		final String serverNameLoad, final String userNameLoad);
}
