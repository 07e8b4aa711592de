/* Stand-in for ShareSDK (sign-in service, not rebuilt): the WeChat platform; its user info has WeChat's keys. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	protected HashMap<String, Object> userInfo(PlatformDb db) {
		HashMap<String, Object> m = new HashMap<>();
		m.put("openid", db.getUserId());
		m.put("nickname", db.getUserName());
		m.put("headimgurl", db.getUserIcon());
		m.put("sex", "f".equals(db.getUserGender()) ? 2 : 1);
		return m;
	}
}
