/*
 * Opens a one-to-one chat with the friend passed in the intent, listing the chat client's stored
 * conversation with that loginname and sending typed text to it. refresh re-reads the whole
 * conversation into messages, which the adapter reads, then marks it read and scrolls to the end.
 * It runs on create and after each successful send. The static instance is set on create and
 * cleared on destroy.
 */
package com.teltenex.Message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.friend.activity.FriendAty;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面: one-to-one chat with the user of the "friend" extra (chat id = its loginname). Shows the
 * conversation kept by the chat client, sends text messages, and opens the friend's card (FriendAty).
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	/** The open chat screen, or null (the friend card and the contact-deleted listener finish it). */
	public static ChatActivity activityInstance;
	private FriendSreachMoilbe.FriendSreachItemMoilbe friend;
	private String toChatUsername;
	private EditText chat_et_content;
	private ListView chat_list;
	/**
	 * refresh replaces this list wholesale with the one the conversation returns, so the adapter
	 * must read the field each time rather than keep a copy.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		activityInstance = this;
		// The "friend" extra is required: its loginname becomes the chat id and its nickname the
		// title.
		friend = (FriendSreachMoilbe.FriendSreachItemMoilbe) getIntent().getSerializableExtra("friend");
		toChatUsername = friend.getLoginname();
		((TextView) findViewById(R.id.title_tv_title)).setText(friend.getNickName());
		chat_et_content = (EditText) findViewById(R.id.chat_et_content);
		chat_list = (ListView) findViewById(R.id.chat_list);
		chat_list.setAdapter(adapter);
		findViewById(R.id.title_rl_back).setOnClickListener(this);
		findViewById(R.id.chat_tv_card).setOnClickListener(this);
		findViewById(R.id.chat_btn_send).setOnClickListener(this);
		refresh();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl_back:
			finish();
			break;
		case R.id.chat_tv_card:
			Intent intent = new Intent(this, FriendAty.class);
			intent.putExtra("friend", friend);
			startActivity(intent);
			break;
		case R.id.chat_btn_send:
			send();
			break;
		}
	}

	private void send() {
		String text = chat_et_content.getText().toString().trim();
		// Text is trimmed first, so input of only spaces gets the toast and nothing is sent.
		if (text.length() == 0) {
			Toast.makeText(this, "消息内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(toChatUsername);
		message.addBody(new TextMessageBody(text));
		// Both callbacks go through runOnUiThread before they touch views. On success the input is
		// cleared and the list reloaded; on error the text stays for another try.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						chat_et_content.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Shows the conversation and marks it read. */
	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		messages = conversation.getAllMessages();
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		chat_list.setSelection(messages.size() - 1);
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points here, so a newer chat screen opened before
		// this one was destroyed keeps its reference.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	private class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when there is no row to reuse; every field below is set on both
				// paths.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item, parent, false);
			}
			EMMessage m = messages.get(position);
			((TextView) convertView.findViewById(R.id.chat_item_from))
					.setText(toChatUsername.equals(m.getFrom()) ? friend.getNickName() : "我");
			((TextView) convertView.findViewById(R.id.chat_item_time)).setText(format.format(new Date(m.getMsgTime())));
			((TextView) convertView.findViewById(R.id.chat_item_content)).setText(((TextMessageBody) m.getBody()).getMessage());
			return convertView;
		}
	}
}
