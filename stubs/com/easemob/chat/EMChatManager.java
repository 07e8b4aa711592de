/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager: the chat client of this device. It keeps
 * the login state (and the last account, for auto-login), this device's conversations per account, and the
 * listeners; it sends through the in-process chat service (EMServer) and hands what waits for the logged-in
 * account to the listeners on the main thread, once the app has set its contact listener and called setAppInited.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private volatile String currentUser;
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	/** This device's conversations: account -> (other user -> conversation). */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs in on a worker thread; the service keeps no passwords of its own, so any non-empty name is taken. */
	public void login(final String username, String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (username == null || username.isEmpty()) {
					if (callback != null) {
						callback.onError(-1005, "invalid user name");
					}
					return;
				}
				currentUser = username;
				keepLastUser(username);
				for (EMConnectionListener l : connectionListeners) {
					l.onConnected();
				}
				if (callback != null) {
					callback.onSuccess();
				}
				deliver(true);
			}
		}.start();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		keepLastUser(null);
		callback.onSuccess();
	}

	private void keepLastUser(String user) {
		Context c = EMChat.getInstance().appContext;
		if (c != null) {
			c.getSharedPreferences("easemob_chat", 0).edit().putString("user", user).commit();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Accepts the invitation of that user: each becomes the other's contact. */
	public void acceptInvitation(String username) throws EaseMobException {
		String me = currentUser;
		if (me == null) {
			throw new EaseMobException("not logged in");
		}
		EMServer.accept(me, username);
		deliver(false);
	}

	public String getCmdMessageBroadcastAction() {
		Context c = EMChat.getInstance().appContext;
		return "easemob.cmdmsg." + (c == null ? "" : c.getPackageName());
	}

	public void addConnectionListener(EMConnectionListener l) {
		connectionListeners.add(l);
	}

	public void registerEventListener(EMEventListener l) {
		eventListeners.add(l);
	}

	public void unregisterEventListener(EMEventListener l) {
		eventListeners.remove(l);
	}

	/** Loads this account's conversations, with the messages that came while it was away. */
	public void loadAllConversations() {
		deliver(true);
	}

	public synchronized EMConversation getConversation(String username) {
		String me = currentUser;
		if (me == null) {
			return new EMConversation();
		}
		Map<String, EMConversation> mine = conversations.get(me);
		if (mine == null) {
			conversations.put(me, mine = new HashMap<String, EMConversation>());
		}
		EMConversation c = mine.get(username);
		if (c == null) {
			mine.put(username, c = new EMConversation());
		}
		return c;
	}

	/** Sends to the message's receipt: kept in this conversation and handed to the service for that user. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String me = currentUser;
		if (me == null) {
			callback.onError(-1001, "not logged in");
			return;
		}
		message.from = me;
		message.msgTime = System.currentTimeMillis();
		getConversation(message.to).addMessage(message);
		EMServer.send(message.copy());
		deliver(false);
		callback.onSuccess();
	}

	void kickedOut(String user) {
		if (user.equals(currentUser)) {
			currentUser = null;
			keepLastUser(null);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (EMConnectionListener l : connectionListeners) {
						l.onDisconnected(-1014);
					}
				}
			});
		}
	}

	/** Hands what waits for the logged-in account to the listeners, on the main thread. */
	void deliver(final boolean offline) {
		if (currentUser == null || !EMChat.getInstance().appInited || EMContactManager.getInstance().listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dispatch(offline);
			}
		});
	}

	private void dispatch(boolean offline) {
		String me = currentUser;
		EMContactListener cl = EMContactManager.getInstance().listener;
		if (me == null || cl == null) {
			return;
		}
		boolean messages = false;
		for (Object[] e : EMServer.take(me)) {
			String other = (String) e[1];
			List<String> names = new ArrayList<String>(Arrays.asList(other));
			switch ((Integer) e[0]) {
			case EMServer.INVITED:
				cl.onContactInvited(other, (String) e[2]);
				break;
			case EMServer.AGREED:
				cl.onContactAgreed(other);
				break;
			case EMServer.ADDED:
				cl.onContactAdded(names);
				break;
			case EMServer.DELETED:
				cl.onContactDeleted(names);
				break;
			default:
				EMMessage m = (EMMessage) e[2];
				m.unread = true;
				getConversation(other).addMessage(m);
				if (m.getBody() instanceof CmdMessageBody) {
					Intent i = new Intent(getCmdMessageBroadcastAction());
					i.putExtra("msgid", m.msgId);
					i.putExtra("message", m);
					EMChat.getInstance().appContext.sendBroadcast(i);
					notifyListeners(EMNotifierEvent.Event.EventNewCMDMessage);
				} else {
					messages = true;
				}
			}
		}
		if (messages) {
			notifyListeners(offline ? EMNotifierEvent.Event.EventOfflineMessage : EMNotifierEvent.Event.EventNewMessage);
		}
	}

	private void notifyListeners(EMNotifierEvent.Event event) {
		for (EMEventListener l : eventListeners) {
			l.onEvent(new EMNotifierEvent(event));
		}
	}

	synchronized void reset() {
		currentUser = null;
		connectionListeners.clear();
		eventListeners.clear();
		conversations.clear();
	}
}
