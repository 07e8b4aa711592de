package com.belnelin.sports.friend.adapter;

import android.content.Context;

import com.belnelin.sports.friend.moile.FriendSreachMoilbe;

import java.util.List;

/**
 * 附近的人: the friend rows with the distance from my position added.
 */
public class NearbyFriendListAdapter extends FriendListAdapter {

	public NearbyFriendListAdapter(Context context, List<FriendSreachMoilbe.FriendSreachItemMoilbe> list) {
		super(context, list);
	}

	@Override
	protected String info(FriendSreachMoilbe.FriendSreachItemMoilbe item) {
		return super.info(item) + "  " + String.format("%.2fkm", item.getDistance());
	}
}
