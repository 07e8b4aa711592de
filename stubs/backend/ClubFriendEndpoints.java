/*
 * Part of the stand-in for the app's server: the friend paths (see BackendServer). Tables (seed group "clubfriend"):
 * friend {userId, friendId}, one row per direction of a friendship; friendApply {userId (asking), friendId (asked),
 * isType, createTime}, the requests not yet accepted. Read: user (UserEndpoints; the seed group adds more users) and
 * locationTemp (HomeEndpoints: each user's last position). A user row is sent as the app's FriendSreachItemMoilbe:
 * {friendId, loginname (chat id), nickName, portrait, sex, birthday (the age), sAgree (1 = my friend), distance (km)}.
 * A friendship ended here is also ended in the chat service (the Easemob stand-in), which tells both users.
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.str;

import com.easemob.chat.EMServer;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

class ClubFriendEndpoints {

	/** Nearby people: within this many km of me. */
	static final double NEARBY_KM = 50;
	private BackendServer srv;
	private Store st;

	void register(BackendServer s) {
		srv = s;
		st = s.store;
		String f = "/friendsMobileController/";
		s.route(f + "loadFriends.do", r -> {
			String me = r.param("userId", "");
			if (me.isEmpty()) {
				return fail("请先登录");
			}
			return ok(Store.array(st.where("friend", "userId", me).stream()
					.map(o -> st.byId("user", str(o, "friendId"))).filter(u -> u != null)
					.map(u -> item(u, me)).collect(Collectors.toList())));
		});
		s.route(f + "searchFriend.do", r -> {
			String me = r.param("userId", ""), key = r.param("keyword", "").trim();
			if (key.isEmpty()) {
				return fail("请输入昵称或手机号");
			}
			return ok(Store.array(st.where("user", u -> !str(u, "id").equals(me)
					&& (str(u, "nickname").contains(key) || str(u, "loginname").contains(key)))
					.stream().map(u -> item(u, me)).collect(Collectors.toList())));
		});
		s.route(f + "loadUserCard.do", r -> {
			String code = r.param("code", "-").trim();
			JsonObject u = st.where("user", o -> str(o, "loginname").equals(code) || str(o, "id").equals(code)).stream()
					.findFirst().orElse(null);
			return u == null ? fail("未找到该用户") : ok(item(u, r.param("userId", "")));
		});
		s.route(f + "saveApplyFriend.do", r -> {
			String me = r.param("userId", ""), other = r.param("friendId", "-");
			if (me.isEmpty()) {
				return fail("请先登录");
			}
			if (st.byId("user", other) == null) {
				return fail("该用户不存在");
			}
			if (friends(me, other)) {
				return fail("对方已是你的好友");
			}
			st.delete("friendApply", a -> pair(a, me, other));
			JsonObject a = new JsonObject();
			a.addProperty("userId", me);
			a.addProperty("friendId", other);
			a.addProperty("isType", r.intParam("isType", 0));
			a.addProperty("createTime", BackendServer.now());
			st.insert("friendApply", a);
			return ok("好友申请已发送", null);
		});
		s.route(f + "saveAgreeApplyFriend.do", r -> {
			String me = r.param("userId", ""), other = r.param("friendId", "-");
			if (!st.delete("friendApply", a -> pair(a, other, me))) {
				return fail("没有该好友申请");
			}
			if (!friends(me, other)) {
				link(me, other);
				link(other, me);
			}
			return ok("添加好友成功", null);
		});
		s.route(f + "deleteFriend.do", r -> {
			String me = r.param("userId", ""), other = r.param("friendId", "-");
			if (!st.delete("friend", o -> pair(o, me, other) || pair(o, other, me))) {
				return fail("对方不是你的好友");
			}
			EMServer.deleteContact(str(st.byId("user", me), "loginname"), str(st.byId("user", other), "loginname"));
			return ok("删除成功", null);
		});
		s.route("/locationTempMobileController/getNearbyClientUser.do", this::nearby);
	}

	/** The users whose last position is within NEARBY_KM of the one sent (or of mine kept here, before a fix), nearest first. */
	private Object nearby(BackendServer.Req r) {
		String me = r.param("clientUserId", "");
		double lat = parse(r.param("lat")), lng = parse(r.param("lng"));
		JsonObject mine = st.find("locationTemp", "clientUserId", me);
		if (lat == 0 && lng == 0 && mine != null) {
			lat = mine.get("lat").getAsDouble();
			lng = mine.get("lng").getAsDouble();
		}
		final double la = lat, ln = lng;
		List<JsonObject> near = st.where("locationTemp", l -> !str(l, "clientUserId").equals(me)).stream()
				.map(l -> {
					JsonObject u = st.byId("user", str(l, "clientUserId"));
					if (u == null) {
						return null;
					}
					JsonObject o = item(u, me);
					o.addProperty("distance", Math.round(km(la, ln, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()) * 100) / 100.0);
					return o;
				}).filter(o -> o != null && o.get("distance").getAsDouble() <= NEARBY_KM)
				.sorted(Comparator.comparingDouble(o -> o.get("distance").getAsDouble())).collect(Collectors.toList());
		return ok(Store.array(near));
	}

	private JsonObject item(JsonObject u, String me) {
		JsonObject o = new JsonObject();
		o.addProperty("friendId", str(u, "id"));
		o.addProperty("loginname", str(u, "loginname"));
		o.addProperty("nickName", str(u, "nickname"));
		o.addProperty("portrait", srv.abs(str(u, "picPath")));
		String g = str(u, "gender");
		o.addProperty("sex", g.equals("1") ? "男" : g.equals("2") ? "女" : "");
		o.addProperty("birthday", String.valueOf(UserEndpoints.age(u)));
		o.addProperty("sAgree", friends(me, str(u, "id")) ? 1 : 0);
		return o;
	}

	private boolean friends(String a, String b) {
		return !st.where("friend", o -> pair(o, a, b)).isEmpty();
	}

	private void link(String a, String b) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", a);
		o.addProperty("friendId", b);
		st.insert("friend", o);
	}

	private static boolean pair(JsonObject o, String userId, String friendId) {
		return str(o, "userId").equals(userId) && str(o, "friendId").equals(friendId);
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
