/*
 * Binds a caller-owned list of user rows to a ListView, recycling row views. Each bind starts an
 * asynchronous avatar load with a placeholder, sets the nickname and the text from info(item), and
 * shows the unread count of the chat conversation keyed by the user's loginname. info is a
 * protected hook; NearbyFriendListAdapter overrides it to append the distance.
 */
package com.belnelin.sports.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.util.ImageLoaderOption;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友列表: avatar, nickname, "sex age岁" and the number of unread chat messages from the user.
 */
public class FriendListAdapter extends BaseAdapter {
	private Context context;
	private List<FriendSreachMoilbe.FriendSreachItemMoilbe> list;

	public FriendListAdapter(Context context, List<FriendSreachMoilbe.FriendSreachItemMoilbe> list) {
		this.context = context;
		// Kept by reference, not copied; later changes to the list show only after
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the ListView itself adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item, parent, false);
		}
		FriendSreachMoilbe.FriendSreachItemMoilbe item = list.get(position);
		// Universal Image Loader shows the a1 placeholder until the image arrives and drops an
		// earlier pending load for the same recycled view.
		ImageLoader.getInstance().displayImage(item.getPortrait(), (ImageView) convertView.findViewById(R.id.friend_item_head),
				ImageLoaderOption.build(R.drawable.a1));
		((TextView) convertView.findViewById(R.id.friend_item_name)).setText(item.getNickName());
		((TextView) convertView.findViewById(R.id.friend_item_info)).setText(info(item));
		// Read at bind time, so the badge changes only when the row is bound again.
		int unread = EMChatManager.getInstance().getConversation(item.getLoginname()).getUnreadMsgCount();
		TextView badge = (TextView) convertView.findViewById(R.id.friend_item_unread);
		badge.setText(String.valueOf(unread));
		// Both cases set visibility because a recycled row keeps its old state; a row that showed
		// 3 and is reused for 0 unread must be hidden.
		badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * e.g. "女 30岁"; NearbyFriendListAdapter adds "  1.25km" after it.
	 */
	protected String info(FriendSreachMoilbe.FriendSreachItemMoilbe item) {
		return item.getSex() + " " + item.getBirthday() + "岁";
	}
}
