/*
 * Plugin contract: accepts a loader and a package name, and reports its main activity name.
 */
package com.peldelin.u33707p58546.plugin;

public interface PluginInterface {
    public void SetPluginLoader(PluginLoader loader);
    public void SetApplicationPackage(String packageName);
    public String getPluginMainActivityName();
}
