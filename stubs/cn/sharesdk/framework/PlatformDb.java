/* Stand-in for ShareSDK (sign-in service, not rebuilt): the signed-in user's data kept for a platform. */
package cn.sharesdk.framework;

public class PlatformDb {

	String userId, userName, userIcon, userGender;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** "m" or "f". */
	public String getUserGender() {
		return userGender;
	}
}
