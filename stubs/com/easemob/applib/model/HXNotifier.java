/*
 * Stand-in for the Easemob demo library's com.easemob.applib.model.HXNotifier: alerts the user (vibration and the
 * notification tone) of a new message or invitation, at most once a second.
 */
package com.easemob.applib.model;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

public class HXNotifier {
	private final Context context;
	private long lastNotifyTime;

	public HXNotifier(Context context) {
		this.context = context;
	}

	public synchronized void viberateAndPlayTone(EMMessage message) {
		if (System.currentTimeMillis() - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = System.currentTimeMillis();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
		Ringtone tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (tone != null) {
			tone.play();
		}
	}
}
