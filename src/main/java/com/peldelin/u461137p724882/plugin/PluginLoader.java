/*
 * Contract for loading a plugin from an Activity, given its name, APK, package and activity.
 */
package com.peldelin.u461137p724882.plugin;

import android.app.Activity;

public interface PluginLoader {
	int LoadPluginFromActivity(
			Activity activity,
			String pluginName,
			String apkName,
			String packageName,
			String activityName
		);
}
