package com.teltenex.MessageUtils;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;

import java.util.Map;

/**
 * The app's chat helper: keeps the contact list of the logged-in chat user (loaded from UserDao, with the
 * "new friends" entry that counts unread invitations).
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;
	private String contactsOf;

	@Override
	public synchronized boolean onInit(Context context) {
		contactList = null;
		return super.onInit(context);
	}

	public Map<String, User> getContactList() {
		String id = String.valueOf(getHXId());
		if (contactList == null || !id.equals(contactsOf)) {
			contactList = new UserDao(appContext).getContactList();
			contactsOf = id;
			User newFriends = new User();
			newFriends.setUsername(Constant.NEW_FRIENDS_USERNAME);
			newFriends.setHeader("");
			contactList.put(Constant.NEW_FRIENDS_USERNAME, newFriends);
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
		contactsOf = String.valueOf(getHXId());
	}

	@Override
	public void logout(EMCallBack callback) {
		contactList = null;
		super.logout(callback);
	}
}
