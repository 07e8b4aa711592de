/*
 * Stand-in for the Easemob demo library's com.easemob.applib.controller.HXSDKHelper: the app's chat helper base.
 * It starts the chat client, keeps the chat id and password of this device's user, logs out, and gives the
 * notifier. The app's subclass (DemoHXSDKHelper) is the one instance.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {
	private static HXSDKHelper me;
	protected Context appContext;
	private HXNotifier notifier;
	private String hxId;
	private String password;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context.getApplicationContext();
		EMChat.getInstance().init(appContext);
		notifier = new HXNotifier(appContext);
		return true;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/** The chat id of the user logged in on this device (else the one last set). */
	public String getHXId() {
		String current = EMChatManager.getInstance().getCurrentUser();
		return current != null ? current : hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void logout(EMCallBack callback) {
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
