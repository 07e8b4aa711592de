/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactListener: told of contact changes and friend
 * invitations for the logged-in user.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	void onContactAdded(List<String> usernames);

	void onContactDeleted(List<String> usernames);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
