/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager. The app has no chat groups, so there are
 * none to load.
 */
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads this user's groups into memory: the stand-in service keeps no groups. */
	public void loadAllGroups() {
	}
}
