/*
 * Exposes two Cordova actions: "open" starts another app's activity from a package and class name,
 * and "openFile" views a URI with a MIME type. Every string argument first passes through
 * parseExtraName, which swaps in the value of the same-named static field on Intent and keeps the
 * string when no such field exists. JSON errors become error callbacks.
 */
package com.veltalor.OpenApp;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OpenApp extends CordovaPlugin {

	protected static final String TAG = "openapp";

	/**
	 * When true, getIntentValueString returns names unchanged and no reflection lookup happens.
	 */
	protected boolean NO_PARSE_INTENT_VALS = false;// flag to disable parsing

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if ("open".equals(action)) {
			showOpen(args, callbackContext);
		}
		else if ("openFile".equals(action)) {
			openFile(args, callbackContext);
		}
		// Unknown actions still return true, so Cordova reports no error and their callback is
		// never called.
		return true;
	}

	/**
	 * Example: "ACTION_MAIN" becomes the value of Intent.ACTION_MAIN, while "my.pkg" has no
	 * matching field and comes back as given; the result is logged in both cases.
	 */
	protected String parseExtraName(String extra) {
		try {
			extra = getIntentValueString(extra);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return extra;
		}
		Log.e(TAG, extra);
		return extra;
	}

	protected String getIntentValueString(String fieldName)
			throws NoSuchFieldException, IllegalAccessException {
		if (NO_PARSE_INTENT_VALS)
			return fieldName;
		// getDeclaredField searches only fields declared on Intent itself, not inherited ones.
		Field field = Intent.class.getDeclaredField(fieldName);
		field.setAccessible(true);
		return (String) field.get(null);
	}

	private void showOpen(JSONArray args,
			CallbackContext callbackContext) {
		try {
			String packageName = this.parseExtraName(args
					.getString(0));
			String className = this.parseExtraName(args
					.getString(1));
			Intent intent = new Intent();
			
			intent.setComponent(new ComponentName(packageName, className));
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.cordova.getActivity().startActivity(intent);
			callbackContext.success();
		}
		catch (JSONException e) {
			callbackContext.error(e.getMessage());
			e.printStackTrace();
		}
	}

	private void backups(String filepath) {
		File file = new File(filepath);

	}

	private void openFile(JSONArray args,
			CallbackContext callbackContext) {
		try {
			String filepath = this.parseExtraName(args
					.getString(0));

			String fileType = args.getString(1);
			fileType = this.parseExtraName(fileType);
			// An empty type falls back to the Android package-archive MIME type.
			if (fileType == null || fileType.isEmpty()) {
				fileType = "application/vnd.android.package-archive";
			}
			
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW); 
			// The string is parsed as a URI directly, with no conversion from a file path.
			intent.setDataAndType(Uri.parse(filepath), fileType); 
			this.cordova.getActivity().startActivity(intent);
			callbackContext.success();
		}
		catch (JSONException e) {
			callbackContext.error(e.getMessage());
			e.printStackTrace();
		}
	}
}
