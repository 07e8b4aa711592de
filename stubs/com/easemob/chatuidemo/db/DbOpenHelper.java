/*
 * Stand-in for the Easemob demo's com.easemob.chatuidemo.db.DbOpenHelper: this device's chat database of the
 * logged-in user (<chat id>_demo.db): contacts and friend invitations.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.applib.controller.HXSDKHelper;

class DbOpenHelper extends SQLiteOpenHelper {
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	static synchronized DbOpenHelper getInstance(Context context) {
		String name = HXSDKHelper.getInstance().getHXId() + "_demo.db";
		if (instance == null || !instance.getDatabaseName().equals(name)) {
			instance = new DbOpenHelper(context.getApplicationContext(), name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (username TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, time INTEGER,"
				+ " reason TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
