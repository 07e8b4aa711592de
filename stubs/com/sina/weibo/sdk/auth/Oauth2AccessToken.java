/* Stand-in for the Weibo SDK (sign-in service, not rebuilt): an access token and when it expires. */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String token;
	private long expiresTime;

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
				expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			}
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
