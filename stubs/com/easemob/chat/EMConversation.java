/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMConversation: the messages exchanged with one user, as
 * kept on this device for the logged-in user.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	synchronized void addMessage(EMMessage m) {
		messages.add(m);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getUnreadMsgCount() {
		int n = 0;
		for (EMMessage m : messages) {
			n += m.unread ? 1 : 0;
		}
		return n;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}
}
