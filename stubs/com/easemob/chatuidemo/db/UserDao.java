/*
 * Stand-in for the Easemob demo's com.easemob.chatuidemo.db.UserDao: this device's contacts of the logged-in user,
 * in SQLite.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.teltenex.MessageUtils.User;

import java.util.HashMap;
import java.util.Map;

public class UserDao {
	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor c = DbOpenHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT username FROM users", null);
		while (c.moveToNext()) {
			User u = new User();
			u.setUsername(c.getString(0));
			users.put(u.getUsername(), u);
		}
		c.close();
		return users;
	}

	public void saveContact(User user) {
		ContentValues v = new ContentValues();
		v.put("username", user.getUsername());
		DbOpenHelper.getInstance(context).getWritableDatabase().replace("users", null, v);
	}

	public void deleteContact(String username) {
		DbOpenHelper.getInstance(context).getWritableDatabase().delete("users", "username = ?", new String[] { username });
	}
}
