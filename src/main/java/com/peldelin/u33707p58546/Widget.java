package com.peldelin.u33707p58546;

import java.io.Serializable;

/**
 * One module of the app's configuration: the plug-in that shows it, its title, its order in the
 * list, its data, and the folder where it may cache files.
 */
public class Widget implements Serializable {
	/**
	 * The ID is fixed because widgets travel serialized inside intents.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A widget whose child element is absent keeps "" or order 0, never null.
	 */
	private String plugin = "";
	private String title = "";
	private int order = 0;
	private String data = "";
	private String cachePath = "";

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	/**
	 * The activity of plug-in X is the class embedded.X.X of this package.
	 */
	public String getPluginClassName() {
		// For example, plugin "NewsPlugin" gives
		// com.peldelin.u33707p58546.embedded.NewsPlugin.NewsPlugin. The plugin name is used for
		// both the package and the class.
		return Widget.class.getPackage().getName() + ".embedded." + plugin + "." + plugin;
	}
}
