/*
 * Drives the OpenApp plugin's open and openFile actions through Host and checks the intents the
 * plugin passes to the activity. Those intents are read back in order from the Robolectric
 * shadow's queue of started activities.
 */
package com.veltalor.OpenApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.veltalor.Host;

import org.apache.cordova.PluginResult.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

	@Test
	public void openStartsTheComponentInANewTask() throws Exception {
		Host host = new Host();
		host.exec("OpenApp", "open", "[\"com.example.app\", \"com.example.app.MainActivity\"]");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		// flattenToShortString shortens the class to ".MainActivity" because the class name begins
		// with the package name.
		assertEquals("com.example.app/.MainActivity", intent.getComponent().flattenToShortString());
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		// Comparing the whole flag word shows that FLAG_ACTIVITY_NEW_TASK is the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void openReplacesIntentFieldNamesAndFailsOnAMissingArgument() throws Exception {
		Host host = new Host();
		host.exec("OpenApp", "open", "[\"com.example.app\", \"ACTION_VIEW\"]");
		// The second argument is an Intent field name, so the component's class name is expected
		// to be that field's value, Intent.ACTION_VIEW, rather than the literal text.
		assertEquals(Intent.ACTION_VIEW, shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
		// With only the package argument the call must report ERROR, and the following null check
		// shows that no activity was started.
		assertEquals(Status.ERROR, host.exec("OpenApp", "open", "[\"com.example.app\"]"));
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void openFileViewsTheUriWithItsTypeOrTheApkType() throws Exception {
		Host host = new Host();
		host.exec("OpenApp", "openFile", "[\"content://docs/a.pdf\", \"application/pdf\"]");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("content://docs/a.pdf"), intent.getData());
		assertEquals("application/pdf", intent.getType());
		// With an empty type string for an .apk URI, the intent is expected to carry the
		// package-archive MIME type.
		host.exec("OpenApp", "openFile", "[\"file:///sdcard/a.apk\", \"\"]");
		assertEquals("application/vnd.android.package-archive",
				shadowOf(host.activity).getNextStartedActivity().getType());
	}
}
