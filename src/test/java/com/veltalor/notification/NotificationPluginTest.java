package com.veltalor.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.veltalor.Host;

import org.apache.cordova.PluginResult.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {

	@Test
	public void vibrateDefaultsTo500MsAndSkipsSilentMode() throws Exception {
		Host host = new Host();
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(Status.OK, host.exec("NotificationPlugin", "vibrate", "[0]"));
		assertEquals(500, shadowOf(vibrator).getMilliseconds());

		((AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(Status.OK, host.exec("NotificationPlugin", "vibrate", "[200]"));
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void vibrateFailsOnANonNumber() throws Exception {
		assertEquals(Status.ERROR, new Host().exec("NotificationPlugin", "vibrate", "[\"long\"]"));
	}

	@Test
	public void beepPlaysTheLoadedSoundOnlyInNormalMode() throws Exception {
		Host host = new Host();
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(Status.OK, host.exec("NotificationPlugin", "beep", "[\"1\"]"));
		assertEquals(Status.OK, host.exec("NotificationPlugin", "beep", "[\"0\"]"));
		ShadowSoundPool pool = shadowOf(NotificationPlugin.soundpool);
		for (int mode : new int[] {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE,
				AudioManager.RINGER_MODE_NORMAL}) {
			audio.setRingerMode(mode);
			NotificationPlugin.soundpool.load("sound" + mode, 1);
			pool.notifyPathLoaded("sound" + mode, true);
			assertEquals(mode == AudioManager.RINGER_MODE_NORMAL, pool.wasPathPlayed("sound" + mode));
		}
	}

	@Test
	public void beepFailsOnASoundThatIsNotBundled() throws Exception {
		assertEquals(Status.ERROR, new Host().exec("NotificationPlugin", "beep", "[\"missing.wav\"]"));
	}
}
