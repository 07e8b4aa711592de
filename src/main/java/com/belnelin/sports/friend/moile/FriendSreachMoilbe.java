package com.belnelin.sports.friend.moile;

import java.io.Serializable;

/**
 * 好友/搜索结果: the rows the server sends for friends, nearby people and search results.
 */
public class FriendSreachMoilbe {

	/**
	 * One user row. friendId is the user's id in the app, loginname the user's chat id; birthday holds the age;
	 * sAgree is 1 when the user is already a friend; distance (km) is sent for nearby people.
	 */
	public static class FriendSreachItemMoilbe implements Serializable {
		private static final long serialVersionUID = 1L;
		private String friendId;
		private String loginname;
		private String nickName;
		private String portrait;
		private String sex;
		private String birthday;
		private int sAgree;
		private double distance;

		public String getFriendId() {
			return friendId;
		}

		public String getLoginname() {
			return loginname;
		}

		public String getNickName() {
			return nickName;
		}

		public String getPortrait() {
			return portrait;
		}

		public String getSex() {
			return sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public int getsAgree() {
			return sAgree;
		}

		public double getDistance() {
			return distance;
		}
	}
}
