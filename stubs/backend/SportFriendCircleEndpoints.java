/*
 * Part of the stand-in for the app's server: the sport-friend activity, circle and upload paths (see BackendServer).
 * Tables (seed group "sportfriendcircle"):
 * activity {id, sponsorId, type 1-18, title, provinceId, cityId, areaId, address, beginTime, endTime ("yyyy-MM-dd HH:mm:ss"),
 *   price, totalPeople, phoneNo, status (1 the sponsor takes part), createTime},
 * activityUser {id, activityId, userId, createTime} (participants), activityComment {id, activityId, userId, content,
 *   status 1 good|0 bad, createTime}, circle {id, title, picPath, userId (master), createTime}, circleMember {id, circleId,
 *   userId, isMaster}, circlePost {id, circleId, pId (0 = a post, else the post replied to), userId, content, commentPic,
 *   createTime}, attachment {id, path} (fileUpload.do; path as served, e.g. /upload/1001_head.jpg).
 * Region names come from the table "region" {id, name} of this group. Users are read from "user".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class SportFriendCircleEndpoints {

	static final int ROWS = 5;
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private Store st;
	private BackendServer s;

	void register(BackendServer server) {
		s = server;
		st = server.store;
		String a = "/activityMobileController/";
		s.route(a + "loadMobileActivity.do", r -> {
			String uid = r.param("userId", "");
			List<JsonObject> l;
			if (r.param("currentPeople") != null) {
				// my published activities (MypublishActivity)
				l = st.where("activity", "sponsorId", uid);
			} else {
				String city = r.param("cityId", ""), area = r.param("areaId", "");
				int type = r.intParam("type", 0);
				l = st.where("activity", o -> (city.isEmpty() || Store.str(o, "cityId").equals(city))
						&& (area.isEmpty() || Store.str(o, "areaId").equals(area))
						&& (type == 0 || o.get("type").getAsInt() == type));
				l = Store.page(newest(l), r.intParam("page", 1), ROWS);
			}
			if (l.isEmpty()) {
				return BackendServer.fail("暂无活动");
			}
			JsonArray out = new JsonArray();
			newest(l).forEach(o -> out.add(activity(o, uid)));
			return BackendServer.ok(out);
		});
		s.route(a + "findPartiStatus.do", r -> BackendServer.ok(joined(r.param("activityId", "-"), r.param("userId", "")) != null ? 1 : 2));
		s.route(a + "publishActivity.do", r -> {
			String uid = r.param("userId", "");
			if (user(uid) == null) {
				return BackendServer.fail("请先登录");
			}
			JsonObject o = r.param("id") == null ? new JsonObject() : st.byId("activity", r.param("id"));
			if (o == null || r.param("id") != null && !Store.str(o, "sponsorId").equals(uid)) {
				return BackendServer.fail("只能编辑自己发布的活动");
			}
			int type = r.intParam("type", 0), total = r.intParam("totalPeople", 0);
			Date begin, end;
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s");
				begin = f.parse(r.param("beginTime", ""));
				end = f.parse(r.param("endTime", ""));
			} catch (Exception e) {
				return BackendServer.fail("活动时间不正确");
			}
			if (r.param("title", "").trim().isEmpty() || type < 1 || type > 18 || total < 1 || !begin.before(end)) {
				return BackendServer.fail(total < 1 ? "人数至少为1" : "活动信息不完整");
			}
			for (String k : new String[] { "title", "provinceId", "cityId", "areaId", "address", "phoneNo" }) {
				o.addProperty(k, r.param(k, ""));
			}
			o.addProperty("type", type);
			o.addProperty("totalPeople", total);
			o.addProperty("price", money(r.param("price", "0")));
			o.addProperty("beginTime", new SimpleDateFormat(TIME).format(begin));
			o.addProperty("endTime", new SimpleDateFormat(TIME).format(end));
			o.addProperty("status", "0".equals(r.param("isSponsor")) ? 0 : 1);
			if (o.has("id")) {
				// the sponsor joins or leaves with the status sent
				JsonObject me = joined(Store.str(o, "id"), uid);
				if (o.get("status").getAsInt() == 1 && me == null) {
					join(o, uid);
				} else if (o.get("status").getAsInt() == 0 && me != null) {
					st.delete("activityUser", p -> p == me);
				}
				return BackendServer.ok("修改成功", null);
			}
			o.addProperty("sponsorId", uid);
			o.addProperty("createTime", BackendServer.now());
			st.insert("activity", o);
			if (o.get("status").getAsInt() == 1) {
				join(o, uid);
			}
			return BackendServer.ok("发布成功", null);
		});
		s.route(a + "deleteActivity.do", r -> {
			String id = r.param("Id", "-");
			if (!st.delete("activity", o -> Store.str(o, "id").equals(id))) {
				return BackendServer.fail("活动不存在");
			}
			st.delete("activityUser", o -> Store.str(o, "activityId").equals(id));
			st.delete("activityComment", o -> Store.str(o, "activityId").equals(id));
			return BackendServer.ok("删除成功", null);
		});
		s.route(a + "loadActivityUser.do", r -> {
			JsonObject act = st.byId("activity", r.param("activityId", "-"));
			if (act == null) {
				return BackendServer.fail("活动不存在");
			}
			int sponsor = Store.str(act, "sponsorId").equals(r.param("userId", "")) ? 1 : 0;
			JsonArray out = new JsonArray();
			for (JsonObject p : Store.page(oldest(st.where("activityUser", "activityId", Store.str(act, "id"))), r.intParam("page", 1), 50)) {
				JsonObject u = user(Store.str(p, "userId")), v = new JsonObject();
				v.addProperty("id", p.get("id").getAsLong());
				v.addProperty("pic", pic(u));
				v.addProperty("nickname", name(u, Store.str(p, "userId")));
				v.addProperty("timeDif", BackendServer.ago(Store.str(p, "createTime")));
				v.addProperty("gender", u != null && u.has("gender") && !u.get("gender").isJsonNull() ? u.get("gender").getAsInt() : 0);
				v.addProperty("age", UserEndpoints.age(u));
				v.addProperty("sponsor", sponsor);
				out.add(v);
			}
			return BackendServer.ok(out);
		});
		s.route(a + "participateActivity.do", r -> {
			JsonObject act = st.byId("activity", r.param("activityId", "-"));
			String uid = r.param("userId", "");
			if (act == null || user(uid) == null) {
				return BackendServer.fail(act == null ? "活动不存在" : "请先登录");
			}
			synchronized (this) {
				JsonObject p = joined(Store.str(act, "id"), uid);
				if ("2".equals(r.param("status"))) {
					if (p == null) {
						return BackendServer.fail("您还没有报名");
					}
					st.delete("activityUser", o -> o == p);
					return BackendServer.ok("已取消报名", null);
				}
				if (p != null) {
					return BackendServer.fail("您已报名");
				}
				if (people(act) >= act.get("totalPeople").getAsInt()) {
					return BackendServer.fail("人已满");
				}
				join(act, uid);
			}
			return BackendServer.ok("报名成功", null);
		});
		s.route(a + "deleteActivityUser.do", r -> {
			JsonObject p = st.byId("activityUser", r.param("id", "-"));
			JsonObject act = p == null ? null : st.byId("activity", Store.str(p, "activityId"));
			if (act == null || !Store.str(act, "sponsorId").equals(r.param("userId", ""))) {
				return BackendServer.fail(act == null ? "参与者不存在" : "只有发起人可以删除参与者");
			}
			st.delete("activityUser", o -> o == p);
			return BackendServer.ok("删除成功", null);
		});
		s.route(a + "loadActivityComment.do", r -> {
			String aid = r.param("activityId", "-"), uid = r.param("userId", "");
			if (st.byId("activity", aid) == null) {
				return BackendServer.fail("活动不存在");
			}
			List<JsonObject> l = newest(st.where("activityComment", "activityId", aid));
			JsonArray list = new JsonArray();
			for (JsonObject c : Store.page(l, r.intParam("page", 1), ROWS)) {
				JsonObject u = user(Store.str(c, "userId")), v = new JsonObject();
				v.addProperty("id", c.get("id").getAsLong());
				v.addProperty("activityId", Long.parseLong(aid));
				v.addProperty("isMyself", !uid.isEmpty() && Store.str(c, "userId").equals(uid) ? 1 : 0);
				v.addProperty("nickname", name(u, Store.str(c, "userId")));
				v.addProperty("timeDif", BackendServer.ago(Store.str(c, "createTime")));
				v.addProperty("content", Store.str(c, "content"));
				v.addProperty("picPath", pic(u));
				v.addProperty("status", c.get("status").getAsInt());
				list.add(v);
			}
			JsonObject out = new JsonObject();
			out.add("activityCommentMobileList", list);
			out.addProperty("totalComment", l.size());
			return BackendServer.ok(out);
		});
		s.route(a + "addActivityComment.do", r -> {
			if (user(r.param("userId")) == null) {
				return BackendServer.fail("请先登录");
			}
			if (st.byId("activity", r.param("activityId", "-")) == null) {
				return BackendServer.fail("活动不存在");
			}
			if (r.param("content", "").trim().isEmpty()) {
				return BackendServer.fail("评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("activityId", Long.parseLong(r.param("activityId")));
			c.addProperty("userId", r.param("userId"));
			c.addProperty("content", r.param("content").trim());
			c.addProperty("status", "0".equals(r.param("status")) ? 0 : 1);
			c.addProperty("createTime", BackendServer.now());
			st.insert("activityComment", c);
			return BackendServer.ok("评论成功", null);
		});
		s.route(a + "deleteActivityComment.do", r -> st.delete("activityComment", o -> Store.str(o, "id").equals(r.param("id", "-")))
				? BackendServer.ok("删除成功", null) : BackendServer.fail("评论不存在"));

		String c = "/circleMobileController/";
		s.route(c + "isCreateCircle.do", r -> {
			// the number of circles the user has created: 0 lets him create one
			String uid = r.param("userId", "");
			return user(uid) == null ? BackendServer.fail("请先登录") : BackendServer.ok(st.where("circle", "userId", uid).size());
		});
		s.route(c + "myCircle.do", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject m : oldest(st.where("circleMember", "userId", r.param("userId", "-")))) {
				JsonObject o = st.byId("circle", Store.str(m, "circleId"));
				if (o != null) {
					out.add(circle(o));
				}
			}
			return out.size() == 0 ? BackendServer.fail("还没有加入圈子") : BackendServer.ok(out);
		});
		s.route(c + "recommendCircle.do", r -> {
			String uid = r.param("userId", "");
			JsonArray out = new JsonArray();
			newest(st.where("circle", o -> member(Store.str(o, "id"), uid) == null)).forEach(o -> out.add(circle(o)));
			return BackendServer.ok(out);
		});
		s.route(c + "enterCircle.do", r -> {
			String cid = r.param("circleId", "-"), uid = r.param("userId", "");
			if (st.byId("circle", cid) == null || user(uid) == null) {
				return BackendServer.fail(user(uid) == null ? "请先登录" : "圈子不存在");
			}
			synchronized (this) {
				if (member(cid, uid) != null) {
					return BackendServer.fail("您已在圈子中");
				}
				addMember(cid, uid, r.intParam("isMaster", 0));
			}
			return BackendServer.ok("加入成功", null);
		});
		s.route(c + "createCircle.do", r -> {
			String uid = r.param("userId", ""), title = r.param("title", "").trim();
			if (user(uid) == null || title.isEmpty()) {
				return BackendServer.fail(title.isEmpty() ? "请填写圈子名称" : "请先登录");
			}
			JsonObject att = st.byId("attachment", r.param("picId", "-"));
			if (r.param("id") != null) {
				// edit of the user's own circle (PublishActivity "from"=2)
				JsonObject o = st.byId("circle", r.param("id"));
				if (o == null || !Store.str(o, "userId").equals(uid)) {
					return BackendServer.fail("只有圈主可以编辑圈子");
				}
				o.addProperty("title", title);
				if (att != null) {
					o.addProperty("picPath", Store.str(att, "path"));
				}
				return BackendServer.ok("修改成功", null);
			}
			if (st.find("circle", "userId", uid) != null) {
				return BackendServer.fail("您已创建过圈子");
			}
			JsonObject o = new JsonObject();
			o.addProperty("title", title);
			o.addProperty("picPath", att == null ? "" : Store.str(att, "path"));
			o.addProperty("userId", uid);
			o.addProperty("createTime", BackendServer.now());
			st.insert("circle", o);
			addMember(Store.str(o, "id"), uid, 1);
			return BackendServer.ok("创建成功", null);
		});
		s.route(c + "deleteCircleInfo.do", r -> {
			String id = r.param("Id", "-");
			if (!st.delete("circle", o -> Store.str(o, "id").equals(id))) {
				return BackendServer.fail("圈子不存在");
			}
			st.delete("circleMember", o -> Store.str(o, "circleId").equals(id));
			st.delete("circlePost", o -> Store.str(o, "circleId").equals(id));
			return BackendServer.ok("圈子已删除", null);
		});
		s.route(c + "circleCommentsUser.do", r -> {
			String cid = r.param("circleId", "-"), pid = r.param("pId", "0");
			JsonObject ci = st.byId("circle", cid);
			if (ci == null) {
				return BackendServer.fail("圈子不存在");
			}
			List<JsonObject> l = st.where("circlePost", o -> Store.str(o, "circleId").equals(cid) && Store.str(o, "pId").equals(pid));
			JsonArray out = new JsonArray();
			for (JsonObject o : "0".equals(pid) ? newest(l) : oldest(l)) {
				JsonObject u = user(Store.str(o, "userId")), v = new JsonObject();
				String oid = Store.str(o, "id");
				v.addProperty("id", o.get("id").getAsLong());
				v.addProperty("nickname", name(u, Store.str(o, "userId")));
				v.addProperty("createTime", Store.str(o, "createTime"));
				v.addProperty("content", Store.str(o, "content"));
				v.addProperty("picPath", pic(u));
				v.addProperty("commentPic", s.abs(Store.str(o, "commentPic")));
				v.addProperty("commentsCount", st.where("circlePost", p -> Store.str(p, "pId").equals(oid)).size());
				v.addProperty("isMaster", Store.str(ci, "userId").equals(Store.str(o, "userId")) ? 1 : 0);
				out.add(v);
			}
			return BackendServer.ok(out);
		});
		s.route(c + "addComment.do", r -> {
			String cid = r.param("circleId", "-"), pid = r.param("pId", "0"), uid = r.param("userId", "");
			if (user(uid) == null || st.byId("circle", cid) == null) {
				return BackendServer.fail(user(uid) == null ? "请先登录" : "圈子不存在");
			}
			if (!"0".equals(pid) && st.byId("circlePost", pid) == null) {
				return BackendServer.fail("帖子不存在");
			}
			JsonObject att = st.byId("attachment", r.param("picId", "-"));
			if (r.param("content", "").trim().isEmpty() && att == null) {
				return BackendServer.fail("请填写内容");
			}
			JsonObject o = new JsonObject();
			o.addProperty("circleId", Long.parseLong(cid));
			o.addProperty("pId", Long.parseLong(pid));
			o.addProperty("userId", uid);
			o.addProperty("content", r.param("content", "").trim());
			o.addProperty("commentPic", att == null ? "" : Store.str(att, "path"));
			o.addProperty("createTime", BackendServer.now());
			st.insert("circlePost", o);
			return BackendServer.ok("0".equals(pid) ? "发表成功" : "评论成功", null);
		});

		s.route("/attachmentController/fileUpload.do", r -> {
			byte[] f = r.files.get("files");
			if (f == null || f.length == 0) {
				return BackendServer.fail("请选择文件");
			}
			JsonObject o = new JsonObject();
			o.addProperty("path", s.keepUpload(r.fileNames.getOrDefault("files", "file"), f));
			return BackendServer.ok("上传成功", st.insert("attachment", o));
		});
	}

	/** An activity as the app's ActivityInfoMobileModel, seen by user uid. */
	private JsonObject activity(JsonObject o, String uid) {
		JsonObject v = new JsonObject(), u = user(Store.str(o, "sponsorId"));
		String begin = Store.str(o, "beginTime"), end = Store.str(o, "endTime");
		int cur = people(o), total = o.get("totalPeople").getAsInt();
		v.addProperty("id", o.get("id").getAsLong());
		v.addProperty("nickname", name(u, Store.str(o, "sponsorId")));
		v.addProperty("timedif", BackendServer.ago(Store.str(o, "createTime")));
		v.addProperty("picPath", pic(u));
		for (String k : new String[] { "title", "address", "phoneNo", "price", "sponsorId" }) {
			v.addProperty(k, Store.str(o, k));
		}
		v.addProperty("type", o.get("type").getAsInt());
		v.addProperty("monthAndDay", begin.substring(0, 10));
		v.addProperty("beginTime", begin.substring(11, 16));
		v.addProperty("endTime", end.substring(11, 16));
		v.addProperty("provinceName", region(o, "provinceId"));
		v.addProperty("cityName", region(o, "cityId"));
		v.addProperty("areaName", region(o, "areaId"));
		v.addProperty("currentPeople", cur);
		v.addProperty("totalPeople", total);
		v.addProperty("activityStatus", cur >= total ? 2 : 1);
		v.addProperty("applyStatus", joined(Store.str(o, "id"), uid) != null ? 1 : 0);
		v.addProperty("status", o.get("status").getAsInt());
		v.addProperty("sponsor", Store.str(o, "sponsorId").equals(uid) ? 1 : 0);
		return v;
	}

	private JsonObject circle(JsonObject o) {
		JsonObject v = new JsonObject();
		v.addProperty("id", o.get("id").getAsLong());
		v.addProperty("title", Store.str(o, "title"));
		v.addProperty("picPath", s.abs(Store.str(o, "picPath")));
		v.addProperty("createTime", Store.str(o, "createTime"));
		return v;
	}

	private void join(JsonObject act, String uid) {
		JsonObject p = new JsonObject();
		p.addProperty("activityId", act.get("id").getAsLong());
		p.addProperty("userId", uid);
		p.addProperty("createTime", BackendServer.now());
		st.insert("activityUser", p);
	}

	private void addMember(String cid, String uid, int master) {
		JsonObject m = new JsonObject();
		m.addProperty("circleId", Long.parseLong(cid));
		m.addProperty("userId", uid);
		m.addProperty("isMaster", master);
		st.insert("circleMember", m);
	}

	private JsonObject joined(String aid, String uid) {
		return st.where("activityUser", o -> Store.str(o, "activityId").equals(aid) && Store.str(o, "userId").equals(uid))
				.stream().findFirst().orElse(null);
	}

	private JsonObject member(String cid, String uid) {
		return st.where("circleMember", o -> Store.str(o, "circleId").equals(cid) && Store.str(o, "userId").equals(uid))
				.stream().findFirst().orElse(null);
	}

	private int people(JsonObject act) {
		return st.where("activityUser", "activityId", Store.str(act, "id")).size();
	}

	private JsonObject user(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		return st.byId("user", id);
	}

	private static String name(JsonObject u, String id) {
		String n = Store.str(u, "nickname");
		return n.isEmpty() ? "用户" + id : n;
	}

	private String pic(JsonObject u) {
		return s.abs(Store.str(u, "picPath"));
	}

	private String region(JsonObject o, String field) {
		return Store.str(st.byId("region", Store.str(o, field)), "name");
	}

	private static String money(String p) {
		try {
			return new java.math.BigDecimal(p).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	private static List<JsonObject> newest(List<JsonObject> l) {
		l.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).thenComparing(o -> o.get("id").getAsLong()).reversed());
		return l;
	}

	private static List<JsonObject> oldest(List<JsonObject> l) {
		l.sort(Comparator.comparing((JsonObject o) -> o.has("createTime") ? Store.str(o, "createTime") : "")
				.thenComparing(o -> o.get("id").getAsLong()));
		return l;
	}
}
