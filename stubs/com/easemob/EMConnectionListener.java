/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMConnectionListener: told when the chat connection comes up
 * or drops (error -1014: the account logged in on another device).
 */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
