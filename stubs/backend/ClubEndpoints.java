/*
 * Part of the stand-in for the app's server: the club paths (see BackendServer). Tables (seed group "club"):
 * club {id, name, totalPeople, provinceName, cityName, areaName, address, type, picPath, cityId, areaId},
 * clubMember {clubId, userId, status: 1 member, 2 under review, 3 rejected}, clubInform (a club's activities)
 * {id, clubId, title, content, createTime}, clubComment {id, informId, userId, content, status 1 good|0 bad, createTime}.
 * Joining is immediate: an application makes the user a member (status 1); statuses 2 and 3 come from the seed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

class ClubEndpoints {

	static final int ROWS = 5;

	void register(BackendServer s) {
		Store st = s.store;
		String c = "/clubMobileController/";
		s.route(c + "loadClub.do", r -> {
			String area = r.param("areaId", ""), city = r.param("cityId", "");
			int type = r.intParam("type", 0);
			List<JsonObject> l = st.where("club", o -> (area.isEmpty() || Store.str(o, "areaId").equals(area))
					&& (city.isEmpty() || Store.str(o, "cityId").equals(city))
					&& (type == 0 || o.get("type").getAsInt() == type));
			return BackendServer.ok(clubs(s, Store.page(l, r.intParam("page", 1), ROWS)));
		});
		s.route(c + "loadMyClub.do", r -> {
			String city = r.param("cityId", "");
			List<String> mine = st.where("clubMember", o -> Store.str(o, "userId").equals(r.param("userId", "-"))
					&& Store.str(o, "status").equals("1")).stream().map(o -> Store.str(o, "clubId")).collect(Collectors.toList());
			List<JsonObject> l = st.where("club", o -> mine.contains(Store.str(o, "id"))
					&& (city.isEmpty() || Store.str(o, "cityId").equals(city) || Store.str(o, "areaId").equals(city)));
			return BackendServer.ok(clubs(s, Store.page(l, r.intParam("page", 1), ROWS)));
		});
		s.route(c + "loadClubInfom.do", r -> {
			if (st.byId("club", r.param("clubId", "-")) == null) {
				return BackendServer.fail("俱乐部不存在");
			}
			List<JsonObject> l = Store.newest(st.where("clubInform", "clubId", r.param("clubId")), "createTime");
			JsonArray a = new JsonArray();
			for (JsonObject o : Store.page(l, r.intParam("page", 1), ROWS)) {
				JsonObject v = o.deepCopy();
				v.remove("clubId");
				a.add(v);
			}
			return BackendServer.ok(a);
		});
		s.route(c + "applyStatus.do", r -> {
			if (user(st, r.param("userId")) == null) {
				return BackendServer.fail("请先登录");
			}
			JsonObject m = member(st, r);
			// a string, as the app reads the object with Integer.valueOf(toString())
			return BackendServer.ok(m == null ? "4" : Store.str(m, "status"));
		});
		s.route(c + "applyClub.do", r -> {
			JsonObject club = st.byId("club", r.param("clubId", "-"));
			if (user(st, r.param("userId")) == null || club == null) {
				return BackendServer.fail(club == null ? "俱乐部不存在" : "请先登录");
			}
			synchronized (ClubEndpoints.class) {
				if (member(st, r) != null) {
					return BackendServer.fail("您已申请过该俱乐部");
				}
				JsonObject m = new JsonObject();
				m.addProperty("clubId", club.get("id").getAsLong());
				m.addProperty("userId", r.param("userId"));
				m.addProperty("status", 1);
				st.insert("clubMember", m);
				club.addProperty("totalPeople", club.get("totalPeople").getAsInt() + 1);
			}
			return BackendServer.ok("申请成功，您已加入俱乐部", null);
		});
		s.route(c + "loadClubInformContent.do", r -> {
			JsonObject o = st.byId("clubInform", r.param("id", "-"));
			return o == null ? BackendServer.html("活动", "<p>活动不存在</p>") : BackendServer.html(Store.str(o, "title"),
					"<p>" + Store.str(o, "createTime") + "</p><p>" + BackendServer.esc(Store.str(o, "content")) + "</p>");
		});
		s.route(c + "loadClubInfoComment.do", r -> VenueCoachEndpoints.comments(s, r, "clubComment", "informId", "clubCommentList"));
		s.route(c + "addClubInfoComment.do", r -> {
			if (user(st, r.param("userId")) == null) {
				return BackendServer.fail("请先登录");
			}
			if (st.byId("clubInform", r.param("informId", "-")) == null) {
				return BackendServer.fail("活动不存在");
			}
			if (r.param("content", "").trim().isEmpty()) {
				return BackendServer.fail("评论内容不能为空");
			}
			JsonObject o = new JsonObject();
			o.addProperty("informId", Long.parseLong(r.param("informId")));
			o.addProperty("userId", r.param("userId"));
			o.addProperty("content", r.param("content"));
			o.addProperty("status", "0".equals(r.param("status")) ? 0 : 1);
			o.addProperty("createTime", BackendServer.now());
			st.insert("clubComment", o);
			return BackendServer.ok("评论成功", null);
		});
	}

	private static JsonObject member(Store st, BackendServer.Req r) {
		return st.where("clubMember", o -> Store.str(o, "clubId").equals(r.param("clubId", "-"))
				&& Store.str(o, "userId").equals(r.param("userId"))).stream().findFirst().orElse(null);
	}

	/** A seed or registered user (the user part's table) by id. */
	private static JsonObject user(Store st, String id) {
		return id == null || id.isEmpty() ? null : st.byId("user", id);
	}

	/** The clubs as the app reads them, pictures as full URLs. */
	private static JsonArray clubs(BackendServer s, List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(s.withPic(o));
		}
		return a;
	}
}
