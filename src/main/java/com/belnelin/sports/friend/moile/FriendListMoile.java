package com.belnelin.sports.friend.moile;

/**
 * A row of the friend list: the same user row the friend list shows.
 */
public class FriendListMoile extends FriendSreachMoilbe.FriendSreachItemMoilbe {
	private static final long serialVersionUID = 1L;
}
