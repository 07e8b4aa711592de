/*
 * Fills each invitation row from an InviteMessage: the name comes from the reason JSON, the text
 * line depends on status, and a received invitation also gets an agree button.
 */
package com.teltenex.Message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.SportsApplication;
import com.teltenex.MessageUtils.InviteMessage;

import org.json.JSONObject;

import java.util.List;

/**
 * 新的朋友: the friend invitations received and the answers to mine. An invitation's "同意" opens AddFriendsAty
 * in accept mode with the inviter's chat id and the invitation's reason JSON (nickname, userid, head).
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.newfriend_item, parent, false);
		}
		final InviteMessage msg = getItem(position);
		// Starts empty so that a reason that is null or not JSON still leaves optString working.
		// The name then falls back to the sender's chat id and the request text to empty.
		JSONObject reason = new JSONObject();
		try {
			reason = new JSONObject(msg.getReason());
		} catch (Exception e) {
			// an answer to my request carries no reason
		}
		((TextView) convertView.findViewById(R.id.newfriend_item_name)).setText(reason.optString("nickname", msg.getFrom()));
		TextView text = (TextView) convertView.findViewById(R.id.newfriend_item_reason);
		Button agree = (Button) convertView.findViewById(R.id.newfriend_item_agree);
		// Hidden by default because rows are reused; only the BEINVITEED case shows it again.
		agree.setVisibility(View.GONE);
		switch (msg.getStatus()) {
		case BEINVITEED:
			text.setText("请求加你为好友：" + reason.optString("Reason"));
			agree.setVisibility(View.VISIBLE);
			// A sender already in the contact list gets a disabled "已添加" button instead of "同意".
			boolean added = SportsApplication.getApplication().getContactList().containsKey(msg.getFrom());
			agree.setText(added ? "已添加" : "同意");
			agree.setEnabled(!added);
			final String head = reason.optString("head");
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), AddFriendsAty.class);
					intent.putExtra("add", true);
					intent.putExtra("username", msg.getFrom());
					intent.putExtra("msg", msg.getReason());
					// The head extra is added only when the reason carried a non-empty one.
					if (!TextUtils.isEmpty(head)) {
						intent.putExtra("head", head);
					}
					getContext().startActivity(intent);
				}
			});
			break;
		case BEAGREED:
			text.setText("已同意你的好友请求");
			break;
		// Covers REFUSED and any other status.
		default:
			text.setText("拒绝了你的好友请求");
		}
		return convertView;
	}
}
