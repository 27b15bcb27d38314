/*
 * Builds a Cordova web view inside a Robolectric activity from the preferences and plugin entries
 * parsed out of plugin.xml, then runs plugin actions through that view's plugin manager. Tests
 * construct one Host per case, call exec, and then read the activity's shadow or the status it
 * returns.
 */
package com.veltalor;

import android.app.Activity;
import android.util.Xml;

import java.io.FileReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

/** A Cordova host on a Robolectric activity, with the plugins that plugin.xml registers. */
public class Host {
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final PluginManager plugins;

	public Host() throws Exception {
		ConfigXmlParser config = new ConfigXmlParser();
		XmlPullParser xml = Xml.newPullParser();
		// The relative path resolves against the working directory, so the tests must run from the
		// folder that holds plugin.xml.
		xml.setInput(new FileReader("plugin.xml"));
		config.parse(xml);
		CordovaWebViewImpl webView = new CordovaWebViewImpl(
				CordovaWebViewImpl.createEngine(activity, config.getPreferences()));
		webView.init(new CordovaInterfaceImpl(activity), config.getPluginEntries(), config.getPreferences());
		plugins = webView.getPluginManager();
	}

	/** Runs the action on the service's plugin; returns the status the callback got, or null. */
	public PluginResult.Status exec(String service, String action, String rawArgs) throws Exception {
		// A one-element array lets the anonymous callback hand its result back, because a captured
		// local must be effectively final.
		PluginResult[] result = new PluginResult[1];
		plugins.getPlugin(service).execute(action, rawArgs, new CallbackContext("1", null) {
			@Override
			public void sendPluginResult(PluginResult pluginResult) {
				result[0] = pluginResult;
			}
		});
		// The int from getStatus indexes Status.values(), so it is mapped back to the enum; null
		// means the plugin never called sendPluginResult before returning.
		return result[0] == null ? null : PluginResult.Status.values()[result[0].getStatus()];
	}
}
