/*
 * Plugin contract: it accepts a loader and the host package name and names its main activity.
 */
package com.peldelin.u461137p724882.plugin;

public interface PluginInterface {
	void SetPluginLoader(PluginLoader pluginLoader);
	void SetApplicationPackage(String name);
	String getPluginMainActivityName();
}
