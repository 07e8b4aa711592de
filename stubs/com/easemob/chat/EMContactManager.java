/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactManager: friend requests through the in-process
 * chat service (EMServer), and the listener told of contact changes.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
		EMChatManager.getInstance().deliver(true);
	}

	/** Asks the user to become a contact; the reason reaches that user with the invitation. */
	public void addContact(String username, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("not logged in");
		}
		if (username == null || username.isEmpty() || username.equals(me)) {
			throw new EaseMobException("cannot invite " + username);
		}
		EMServer.invite(me, username, reason);
	}
}
