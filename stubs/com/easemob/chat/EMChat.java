/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChat: start-up of the chat client. With auto-login on,
 * init() logs in again as the account last logged in on this device.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context appContext;
	boolean appInited;
	private boolean autoLogin = true;

	public static EMChat getInstance() {
		return instance;
	}

	/** Starts the client of this app process afresh: logged out, no listeners. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().reset();
		EMContactManager.getInstance().listener = null;
		String last = appContext.getSharedPreferences("easemob_chat", 0).getString("user", null);
		if (autoLogin && last != null) {
			EMChatManager.getInstance().login(last, null, null);
		}
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/** The app is ready for events: what waits for the logged-in user is handed over from now on. */
	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().deliver(true);
	}
}
