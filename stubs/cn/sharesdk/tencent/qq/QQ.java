/* Stand-in for ShareSDK (sign-in service, not rebuilt): the QQ platform; its user info has QQ's keys. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	@Override
	protected HashMap<String, Object> userInfo(PlatformDb db) {
		HashMap<String, Object> m = new HashMap<>();
		m.put("nickname", db.getUserName());
		m.put("gender", "f".equals(db.getUserGender()) ? "女" : "男");
		m.put("province", System.getProperty("stub.signin.province", "辽宁"));
		m.put("figureurl_2", ShareSDK.server + "/qzapp/" + db.getUserId() + "/100");
		return m;
	}
}
