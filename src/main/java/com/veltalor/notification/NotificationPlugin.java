/*
 * Provides "vibrate" and "beep" actions that respect the device ringer mode. Beep maps "1" and "0"
 * to success.wav and error.wav under www/resources/notify/ and loads the file into a static
 * SoundPool. Playback happens in its load-complete listener, which plays only in normal ringer
 * mode and then unloads the sample.
 */
package com.veltalor.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class NotificationPlugin extends CordovaPlugin {
	/**
	 * Shared by all plugin instances; plays at most two sounds at once on the notification stream.
	 */
	static SoundPool soundpool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 100);
	static int soundid;
	static int soundsuccess = 0;
	static int sounderror = 0;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		if ("vibrate".equals(action)) {
			try {
				int length = args.getInt(0);
				// A length of 0 becomes a 500 ms vibration.
				if (length == 0) length = 500;

				AudioManager audioManager = (AudioManager) this.cordova
						.getActivity().getSystemService(Context.AUDIO_SERVICE);
				// Vibration runs in normal and vibrate ringer modes only, and success is reported
				// even when it is skipped.
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
					Vibrator vibrator = (Vibrator) this
							.cordova
							.getActivity()
							.getSystemService(
									Context.VIBRATOR_SERVICE);
					vibrator.vibrate(length);
				}
				
				callbackContext.success();
			}
			catch (Exception e) {
				callbackContext.error(e.getMessage());
			}
		}
		
		else if ("beep".equals(action)) {
			try {
				String beepType = args.getString(0);

				if (beepType.equals("1")) {
					beepType = "success.wav";
				}
				else if (beepType.equals("0")) {
					beepType = "error.wav";
				}
				else
					beepType = args.getString(0);

				AssetManager assetmanager = this.cordova.getActivity().getAssets();
				AssetFileDescriptor fileDescriptor;

				// openFd throws if the asset is missing or stored compressed, and that exception
				// lands in the catch below.
				fileDescriptor = assetmanager
						.openFd("www/resources/notify/" + beepType);

				// play the sound once loaded, only when the ringer is in normal mode; set before loading
				soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					public void onLoadComplete(SoundPool soundPool,int sampleId,int status){      
						AudioManager audioManager = (AudioManager) NotificationPlugin.this.cordova
								.getActivity().getSystemService(
										Context.AUDIO_SERVICE);
						if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
							soundPool.play(sampleId, 1, 1, 1, 0, 1);
						}
						// The sample is unloaded after every load, so each beep reads the asset
						// again.
						soundPool.unload(sampleId);
 
					}
				});				

				// Loading is asynchronous: success is reported before the sound plays, and the
				// descriptor is closed as soon as load returns.
				soundpool.load(fileDescriptor, 0);
				fileDescriptor.close();

				callbackContext.success();
				
			} catch (Exception ex) {
				ex.printStackTrace();
				callbackContext.error(ex.getMessage());
			}

		}
		return true;
	}

	private void showMyDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.cordova
				.getActivity());
		// Concatenating with "" shows a null title or message as the text "null".
		builder.setTitle(title+"");
		builder.setMessage(msg+"");
		builder.setNegativeButton("提示", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
