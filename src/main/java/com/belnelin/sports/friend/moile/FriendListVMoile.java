/*
 * Holds a list of FriendListMoile items behind a plain getter and setter.
 */
package com.belnelin.sports.friend.moile;

import java.util.List;

public class FriendListVMoile {
	List<FriendListMoile> list;

	public List<FriendListMoile> getList() {
		return list;
	}

	public void setList(List<FriendListMoile> list) {
		this.list = list;
	}
	
}
