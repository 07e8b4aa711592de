/*
 * Part of the Easemob chat stand-in, no SDK class: the chat service itself, which can't be had here. It keeps, in
 * this process, each account's contacts, the invitations waiting for an answer, and what waits for each account
 * (invitations, agreements, contact changes, messages) until that account is logged in on this device and
 * EMChatManager hands it to the app's listeners. The app's server tells it of friendships it ends.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMServer {

	static final int INVITED = 0, AGREED = 1, ADDED = 2, DELETED = 3, MESSAGE = 4;

	private static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** Invitations without an answer: invited user -> (inviter -> reason). */
	private static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	/** What waits for each account: {kind, other user, reason or EMMessage}. */
	private static final Map<String, List<Object[]>> waiting = new HashMap<String, List<Object[]>>();

	private static <V> V of(Map<String, V> m, String user, V empty) {
		V v = m.get(user);
		if (v == null) {
			m.put(user, v = empty);
		}
		return v;
	}

	private static void queue(String user, int kind, String other, Object data) {
		of(waiting, user, new ArrayList<Object[]>()).add(new Object[] { kind, other, data });
	}

	static synchronized void invite(String from, String to, String reason) {
		of(invitations, to, new LinkedHashMap<String, String>()).put(from, reason);
		queue(to, INVITED, from, reason);
	}

	static synchronized void accept(String me, String inviter) throws EaseMobException {
		if (of(invitations, me, new LinkedHashMap<String, String>()).remove(inviter) == null) {
			throw new EaseMobException("no invitation from " + inviter);
		}
		of(contacts, me, new HashSet<String>()).add(inviter);
		of(contacts, inviter, new HashSet<String>()).add(me);
		queue(inviter, AGREED, me, null);
		queue(inviter, ADDED, me, null);
		queue(me, ADDED, inviter, null);
	}

	/** The app's server ended the friendship: user (chat name) deleted contact; the deleted one is told. */
	public static synchronized void deleteContact(String user, String contact) {
		if (of(contacts, user, new HashSet<String>()).remove(contact)) {
			of(contacts, contact, new HashSet<String>()).remove(user);
			queue(contact, DELETED, user, null);
		}
	}

	/** The account logged in on another device: this device, if logged in as that account, is put out. */
	public static void loginFromAnotherDevice(String user) {
		EMChatManager.getInstance().kickedOut(user);
	}

	static synchronized void send(EMMessage m) {
		queue(m.to, MESSAGE, m.from, m);
	}

	/** Takes what waits for the user. */
	static synchronized List<Object[]> take(String user) {
		List<Object[]> l = waiting.remove(user);
		return l == null ? new ArrayList<Object[]>() : l;
	}

	/** Forgets every account (a fresh service, e.g. between tests). */
	public static synchronized void reset() {
		contacts.clear();
		invitations.clear();
		waiting.clear();
	}
}
