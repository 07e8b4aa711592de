/*
 * Stand-in for the Easemob demo's com.easemob.chatuidemo.db.InviteMessgeDao: this device's friend invitations of
 * the logged-in user (and answers to its own), in SQLite, newest first.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.teltenex.MessageUtils.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {
	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	public void saveMessage(InviteMessage message) {
		ContentValues v = new ContentValues();
		v.put("username", message.getFrom());
		v.put("time", message.getTime());
		v.put("reason", message.getReason());
		v.put("status", message.getStatus().ordinal());
		DbOpenHelper.getInstance(context).getWritableDatabase().insert("new_friends_msgs", null, v);
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor c = DbOpenHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT username, time, reason, status FROM new_friends_msgs ORDER BY id DESC", null);
		while (c.moveToNext()) {
			InviteMessage m = new InviteMessage();
			m.setFrom(c.getString(0));
			m.setTime(c.getLong(1));
			m.setReason(c.getString(2));
			m.setStatus(InviteMessage.InviteMesageStatus.values()[c.getInt(3)]);
			msgs.add(m);
		}
		c.close();
		return msgs;
	}

	public void deleteMessage(String from) {
		DbOpenHelper.getInstance(context).getWritableDatabase().delete("new_friends_msgs", "username = ?", new String[] { from });
	}
}
