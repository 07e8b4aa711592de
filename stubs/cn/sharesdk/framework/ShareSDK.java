/* Stand-in for ShareSDK (sign-in service, not rebuilt): hands out the platforms (QQ, Wechat) by name. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<>();

	public static String server = "";

	/** Keeps the app's server address (its string "ip"), under which the default avatar lies. */
	public static void initSDK(Context context) {
		int ip = context.getResources().getIdentifier("ip", "string", context.getPackageName());
		server = ip == 0 ? "" : context.getString(ip);
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = QQ.NAME.equals(name) ? new QQ() : Wechat.NAME.equals(name) ? new Wechat() : null;
			if (p != null) {
				platforms.put(name, p);
			}
		}
		return p;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
