/*
 * Exercises NotificationPlugin's vibrate and beep actions through Host. Vibrate's duration and its
 * ringer-mode handling are read from the shadow Vibrator. Beep's playback is checked through a
 * shadow SoundPool that records each unload, with the test's own pool placed in the plugin's
 * static soundpool field.
 */
package com.veltalor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.veltalor.Host;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.PluginResult.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {

	@Test
	public void vibrateDefaultsTo500MsAndSkipsSilentMode() throws Exception {
		Host host = new Host();
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(Status.OK, host.exec("NotificationPlugin", "vibrate", "[0]"));
		// A requested duration of 0 falls back to the 500 ms default.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());

		((AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(Status.OK, host.exec("NotificationPlugin", "vibrate", "[200]"));
		// In silent mode the 200 ms request still reports OK but does not vibrate, so the shadow
		// still holds the earlier 500.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void vibrateFailsOnANonNumber() throws Exception {
		assertEquals(Status.ERROR, new Host().exec("NotificationPlugin", "vibrate", "[\"long\"]"));
	}

	/** Records the samples that are unloaded. */
	@Implements(SoundPool.class)
	public static class UnloadRecordingPool extends ShadowSoundPool {
		/**
		 * Static and never cleared here, so unloaded IDs accumulate for as long as the class stays
		 * loaded.
		 */
		static final Set<Integer> unloaded = new HashSet<>();

		@Implementation
		protected boolean unload(int soundID) {
			// Returns true only the first time a given ID is recorded.
			return unloaded.add(soundID);
		}
	}

	@Test
	@Config(shadows = UnloadRecordingPool.class)
	public void beepPlaysTheLoadedSoundOnlyInNormalModeThenUnloadsIt() throws Exception {
		// The static pool is replaced so the test can load samples into a pool whose shadow it can
		// inspect and signal.
		NotificationPlugin.soundpool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 100);
		Host host = new Host();
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(Status.OK, host.exec("NotificationPlugin", "beep", "[\"1\"]"));
		assertEquals(Status.OK, host.exec("NotificationPlugin", "beep", "[\"0\"]"));
		ShadowSoundPool pool = shadowOf(NotificationPlugin.soundpool);
		for (int mode : new int[] {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE,
				AudioManager.RINGER_MODE_NORMAL}) {
			audio.setRingerMode(mode);
			// Each ringer mode gets a distinct path, so wasPathPlayed checks only the sample
			// loaded under that mode.
			int sample = NotificationPlugin.soundpool.load("sound" + mode, 1);
			// Simulates the load finishing, which is the point where the plugin's handling of the
			// loaded sample takes place.
			pool.notifyPathLoaded("sound" + mode, true);
			assertEquals(mode == AudioManager.RINGER_MODE_NORMAL, pool.wasPathPlayed("sound" + mode));
			// In all three modes the sample must be unloaded after loading, whether or not it was
			// played.
			assertTrue(UnloadRecordingPool.unloaded.contains(sample));
		}
	}

	@Test
	public void beepFailsOnASoundThatIsNotBundled() throws Exception {
		assertEquals(Status.ERROR, new Host().exec("NotificationPlugin", "beep", "[\"missing.wav\"]"));
	}
}
