/*
 * Stand-in for ShareSDK (sign-in service, not rebuilt): a sign-in platform. authorize() and showUser() answer on the
 * main thread through the app's PlatformActionListener with the user set by the system properties stub.signin.id,
 * stub.signin.name, stub.signin.avatar and stub.signin.gender ("m"/"f"); defaults: o3rdUser0001, 赵六,
 * <the app's server>/upload/avatar.png, m. The user info map has the platform's own keys (see userInfo).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean disableSSO;

	/** The user info as the platform's server gives it. */
	protected abstract HashMap<String, Object> userInfo(PlatformDb db);

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
		disableSSO = disable;
	}

	public void removeAccount() {
		db.userId = db.userName = db.userIcon = db.userGender = null;
	}

	public void authorize() {
		answer(ACTION_AUTHORIZING, false);
	}

	/** Authorises if needed and gives the user's info (user null: the signed-in user). */
	public void showUser(String user) {
		answer(ACTION_USER_INFOR, true);
	}

	private void answer(final int action, final boolean info) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			db.userId = System.getProperty("stub.signin.id", "o3rdUser0001");
			db.userName = System.getProperty("stub.signin.name", "赵六");
			db.userIcon = System.getProperty("stub.signin.avatar", ShareSDK.server + "/upload/avatar.png");
			db.userGender = System.getProperty("stub.signin.gender", "m");
			if (l != null) {
				l.onComplete(this, action, info ? userInfo(db) : null);
			}
		});
	}
}
