/*
 * Part of the stand-in for the app's server: the paths of one part of the app (see BackendServer).
 * Users (login, third-party login, register, password, profile), the "Me" pages (collections, coach / venue / goods
 * orders with detail, cancel and confirm, coupons, comments on coaches and venues, coach application, a coach's
 * courses and students), the version check and the about / notice pages.
 * Tables (seed group "user"): user {id, loginname, password (as the app sends it), nickname, gender 1|2|0, birthday,
 * picId, picPath, deliveryname, deliveryphone, deliveryaddress}, mallCoupon {id, picPath, price, type 1 goods|2 venue,
 * shopId (0 = any), createTime}, sysVersion {versionNo, url, size}, sysText {name about|notice, title, content}.
 * Claimed coupons are in "mallCouponUser" {userId,
 * couponId, createTime, isUse 1 once used} (claimed through MallNewsEndpoints). Read and written here as well: venue,
 * venueOrder, venueComment, coach, coachPic, curriculum, coachOrder, coachComment, collection (VenueCoachEndpoints),
 * mallOrder (MallNewsEndpoints), attachment and region (SportFriendCircleEndpoints).
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

class UserEndpoints {

	static final int PAGE = 5;
	private BackendServer s;
	private Store st;

	void register(BackendServer server) {
		s = server;
		st = server.store;
		String u = "/clientUserMobileController/";
		s.route(u + "login.do", r -> {
			JsonObject user = st.find("user", "loginname", r.param("loginname", "-"));
			if (user == null) {
				return fail("该账号不存在");
			}
			return str(user, "password").equals(r.param("password", "")) ? ok("登录成功", user.get("id")) : fail("密码错误");
		});
		s.route(u + "thirdLogin.do", r -> {
			String name = r.param("loginname", "");
			if (name.isEmpty()) {
				return fail("授权失败");
			}
			JsonObject user = st.find("user", "loginname", name);
			if (user == null) {
				user = newUser(name, UUID.randomUUID().toString().substring(0, 8));
				user.addProperty("nickname", r.param("nickname", name));
				user.addProperty("picPath", r.param("headimgurl", ""));
				user.addProperty("gender", r.intParam("gender", 0));
			}
			JsonObject o = new JsonObject();
			for (String f : new String[] {"id", "loginname", "password"}) {
				o.add(f, user.get(f));
			}
			return ok(o);
		});
		s.route(u + "register.do", r -> {
			String name = r.param("loginname", ""), pw = r.param("password", "");
			if (!name.matches("1\\d{10}") || pw.length() < 6) {
				return fail("手机号或密码格式不正确");
			}
			if (st.find("user", "loginname", name) != null) {
				return fail("该手机号已注册");
			}
			return ok("注册成功", newUser(name, pw).get("id"));
		});
		s.route(u + "modifyPassword.do", r -> {
			JsonObject user = st.find("user", "loginname", r.param("loginname", "-"));
			if (user == null) {
				return fail("该手机号未注册");
			}
			if (r.param("password", "").length() < 6) {
				return fail("密码长度不能小于六位");
			}
			user.addProperty("password", r.param("password"));
			return ok("密码修改成功", null);
		});
		s.route(u + "clientUserInfo.do", r -> {
			JsonObject user = st.byId("user", r.param("id", "-"));
			return user == null ? fail("用户不存在") : ok(profile(user));
		});
		s.route(u + "modifyClientUser.do", this::modifyUser);
		// the Me tab
		s.route("/collectionMobileController/loadMyCollectVenueInfo.do", r -> collections(r, "venue", s::withPic));
		s.route("/collectionMobileController/loadMyCollections.do", r -> collections(r, "coach", c -> VenueCoachEndpoints.coach(s, c)));
		s.route("/clubMobileController/myCoachOrder.do", r -> {
			List<JsonObject> l = Store.page(Store.newest(st.where("coachOrder", "userId", r.param("userId", "-")), "applyTime"),
					r.intParam("page", 1), PAGE);
			return l.isEmpty() ? fail("暂无订单") : ok(Store.array(l.stream().map(this::coachOrder).collect(Collectors.toList())));
		});
		s.route("/coachMobileController/myCoachOrderInfo.do", r -> orderInfo(st.byId("coachOrder", r.param("id", "-")), "applyTime"));
		s.route("/coachMobileController/cancelCoachOrder.do", r -> cancel(st.byId("coachOrder", r.param("id", "-")), r));
		s.route("/venueOrderMobileController/loadMyVenueOrder.do", r -> ok(Store.array(
				Store.newest(st.where("venueOrder", "userId", r.param("userId", "-")), "createTime").stream().map(this::venueOrder)
						.collect(Collectors.toList()))));
		s.route("/venueOrderMobileController/loadMyVenueOrderInfo.do", r -> orderInfo(st.byId("venueOrder", r.param("id", "-")), "createTime"));
		s.route("/venueOrderMobileController/cancelMyVenueOrder.do", r -> cancel(st.byId("venueOrder", r.param("id", "-")), r));
		s.route("/mallGoodsMobileController/loadMyMallGoodsOrder.do", r -> {
			JsonObject o = new JsonObject();
			o.add("rows", Store.array(Store.page(Store.newest(st.where("mallOrder", "userId", r.param("userId", "-")), "payTime").stream()
					.map(s::withPic).collect(Collectors.toList()), r.intParam("page", 1), PAGE)));
			return ok(o);
		});
		s.route("/mallGoodsMobileController/cancelMallGoodsOrder.do", r -> {
			JsonObject o = st.byId("mallOrder", r.param("id", "-"));
			return o != null && o.get("sendStatus").getAsInt() != 0 ? fail("订单已发货，不能取消") : cancel(o, r);
		});
		s.route("/mallGoodsMobileController/confirmMallGoodsOrder.do", r -> {
			JsonObject o = st.byId("mallOrder", r.param("id", "-"));
			if (o == null || o.get("sendStatus").getAsInt() != 1) {
				return fail(o == null ? "订单不存在" : "订单尚未发货");
			}
			o.addProperty("sendStatus", 2);
			return ok("确认收货成功", null);
		});
		s.route("/mallCouponMobileController/loadMallCoupon.do", this::coupons);
		s.route("/mallCouponMobileController/loadMyMallCoupon.do", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : Store.newest(claimed(r.param("userId", "-")), "createTime")) {
				JsonObject o = s.withPic(st.byId("mallCoupon", str(c, "couponId")));
				o.addProperty("createTime", str(c, "createTime"));
				a.add(o);
			}
			return a.size() == 0 ? fail("您还没有代金券") : ok(a);
		});
		s.route("/coachMobileController/addComment.do", r -> comment(r, "coach", "coachComment", "coachId", "level"));
		s.route("/venueMobileController/addVenueComment.do", r -> comment(r, "venue", "venueComment", "venueId", "status"));
		// coach application, courses, students
		s.route("/coachMobileController/isCoach.do", r -> ok(st.find("coach", "userId", r.param("userId", "-")) != null ? "1" : "0"));
		s.route("/coachMobileController/applyCoach.do", this::applyCoach);
		s.route("/coachMobileController/addCurriculum.do", this::addCurriculum);
		s.route("/coachMobileController/coachStudents.do", this::students);
		// settings
		s.route("/sysVersionMobileController/updateSysVersion.do", r -> {
			JsonObject v = st.table("sysVersion").get(0);
			JsonObject o = new JsonObject();
			o.add("size", v.get("size"));
			o.addProperty("versionNo", s.abs(str(v, "url")));
			boolean newest = str(v, "versionNo").equals(r.param("versionNo", ""));
			return BackendServer.envelope(newest, newest ? "已经是最新版本" : "有新版本", o);
		});
		s.route("/aboutUsMobileController/loadAboutUs.do", r -> text("about"));
		s.route("/noticeMobileController/loadNotice.do", r -> text("notice"));
	}

	private JsonObject newUser(String loginname, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("loginname", loginname);
		user.addProperty("password", password);
		user.addProperty("nickname", loginname);
		user.addProperty("gender", 0);
		user.addProperty("birthday", "");
		user.addProperty("picPath", "");
		return st.insert("user", user);
	}

	/** The user as the app reads it: no password, age from the birthday, an absolute picture path. */
	private JsonObject profile(JsonObject user) {
		JsonObject o = s.withPic(user);
		o.remove("password");
		o.addProperty("age", age(user));
		return o;
	}

	/** The user's age in years from the birthday ("yyyy-M-d"); 0 when there is none. */
	static int age(JsonObject user) {
		try {
			return Period.between(LocalDate.parse(str(user, "birthday"), DateTimeFormatter.ofPattern("yyyy-M-d")), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private Object modifyUser(BackendServer.Req r) {
		JsonObject user = st.byId("user", r.param("id", "-"));
		if (user == null) {
			return fail("请先登录");
		}
		if (r.param("nickname", "").trim().isEmpty()) {
			return fail("昵称不能为空");
		}
		JsonObject pic = st.byId("attachment", r.param("picId", "-"));
		if (pic != null) {
			user.add("picId", pic.get("id"));
			user.addProperty("picPath", str(pic, "path"));
		}
		user.addProperty("nickname", r.param("nickname"));
		user.addProperty("gender", r.intParam("gender", 0));
		if (r.param("birthday", "").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			user.addProperty("birthday", r.param("birthday"));
		}
		for (String f : new String[] {"deliveryname", "deliveryphone", "deliveryaddress"}) {
			if (r.param(f) != null) {
				user.addProperty(f, r.param(f));
			}
		}
		return ok("修改成功", null);
	}

	/** A page of the venues or coaches the user collected, newest first. */
	private Object collections(BackendServer.Req r, String type, Function<JsonObject, JsonObject> view) {
		String table = type;
		List<JsonObject> l = Store.page(Store.newest(st.where("collection", c -> str(c, "userId").equals(r.param("userId", "-"))
				&& str(c, "type").equals(type)), "createTime"), r.intParam("page", 1), PAGE);
		JsonArray a = new JsonArray();
		l.stream().map(c -> st.byId(table, str(c, "targetId"))).filter(x -> x != null).map(view).forEach(a::add);
		return a.size() == 0 ? fail(r.intParam("page", 1) > 1 ? "没有更多了" : "您还没有收藏") : ok(a);
	}

	/** A coach order with its coach and course, as CoachStudentsOrderMobile. */
	private JsonObject coachOrder(JsonObject order) {
		JsonObject o = order.deepCopy(), coach = st.byId("coach", str(order, "coachId")), c = st.byId("curriculum", str(order, "curriculumId"));
		for (String f : new String[] {"name", "gender", "age", "seniority", "type", "picPath"}) {
			o.add(f, coach == null ? null : coach.get(f));
		}
		for (String f : new String[] {"title", "beginTime", "endTime", "provinceName", "cityName", "areaName", "address"}) {
			o.addProperty(f, str(c, f));
		}
		o.addProperty("picPath", s.abs(str(o, "picPath")));
		o.addProperty("phoneNo", phone(coach));
		return o;
	}

	/** A venue order with its venue and booked slots, as VenueOrderMobile. */
	private JsonObject venueOrder(JsonObject order) {
		JsonObject o = new JsonObject(), v = st.byId("venue", str(order, "venueId"));
		for (String f : new String[] {"id", "venueId", "orderMoney", "createTime", "orderStatus"}) {
			o.add(f, order.get(f));
		}
		for (String f : new String[] {"name", "provinceName", "cityName", "areaName", "phoneNo", "type", "picPath"}) {
			o.add(f, v == null ? null : v.get(f));
		}
		o.addProperty("picPath", s.abs(str(o, "picPath")));
		JsonArray items = new JsonArray();
		for (JsonElement e : order.has("venueOrderInfoList") ? order.getAsJsonArray("venueOrderInfoList") : new JsonArray()) {
			JsonObject i = e.getAsJsonObject().deepCopy();
			i.addProperty("week", "星期" + "一二三四五六日".charAt(LocalDate.parse(str(i, "date")).getDayOfWeek().getValue() - 1));
			if (!i.has("id")) {
				i.addProperty("id", str(i, "siteId") + str(i, "time"));
			}
			items.add(i);
		}
		o.add("venueOrderInfoMobileList", items);
		return o;
	}

	private static Object orderInfo(JsonObject order, String timeField) {
		if (order == null) {
			return fail("订单不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("applyTime", str(order, timeField));
		for (String f : new String[] {"orderNo", "payPrice", "payWay", "orderStatus", "cancelReason"}) {
			o.add(f, order.get(f));
		}
		return ok(o);
	}

	/** Asks for a refund of a paid order (orderStatus 1 -> 2, "refunding") with the reason given. */
	private static Object cancel(JsonObject order, BackendServer.Req r) {
		if (order == null) {
			return fail("订单不存在");
		}
		if (order.get("orderStatus").getAsInt() != 1) {
			return fail("该订单已申请过退款");
		}
		if (r.param("cancelReason", "").trim().isEmpty()) {
			return fail("原因不能为空");
		}
		order.addProperty("orderStatus", r.intParam("orderStatus", 2));
		order.addProperty("cancelReason", r.param("cancelReason"));
		return ok("已申请退款", null);
	}

	private List<JsonObject> claimed(String userId) {
		return st.where("mallCouponUser", c -> str(c, "userId").equals(userId) && !str(c, "isUse").equals("1")
				&& st.byId("mallCoupon", str(c, "couponId")) != null);
	}

	/**
	 * The coupon centre: every coupon with status 1 when the user claimed it, else 0. With isUse (the pay screens):
	 * the user's claimed, unused coupons of that type for that shop.
	 */
	private Object coupons(BackendServer.Req r) {
		String user = r.param("userId", "-");
		List<String> mine = st.where("mallCouponUser", "userId", user).stream().map(c -> str(c, "couponId")).collect(Collectors.toList());
		JsonArray a = new JsonArray();
		if (r.param("isUse") != null) {
			String type = r.param("type", ""), shop = r.param("shopId", "0");
			for (JsonObject c : claimed(user)) {
				JsonObject k = st.byId("mallCoupon", str(c, "couponId"));
				if ((type.isEmpty() || str(k, "type").equals(type)) && (str(k, "shopId").equals("0") || str(k, "shopId").equals(shop))) {
					a.add(s.withPic(k));
				}
			}
			return a.size() == 0 ? fail("暂无可用代金券") : ok(a);
		}
		for (JsonObject k : st.table("mallCoupon")) {
			JsonObject o = s.withPic(k);
			o.addProperty("status", mine.contains(str(k, "id")) ? 1 : 0);
			a.add(o);
		}
		return a.size() == 0 ? fail("暂无代金券") : ok(a);
	}

	/** A comment on a coach (level 0-5) or a venue (status 1 good, 0 bad) by a logged-in user. */
	private Object comment(BackendServer.Req r, String table, String commentTable, String idField, String mark) {
		JsonObject user = st.byId("user", r.param("userId", "-"));
		if (user == null) {
			return fail("请先登录");
		}
		if (st.byId(table, r.param(idField, "-")) == null) {
			return fail("评论对象不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty(idField, Long.parseLong(r.param(idField)));
		c.addProperty("userId", str(user, "id"));
		c.addProperty("nickname", str(user, "nickname"));
		c.addProperty("picPath", str(user, "picPath"));
		c.addProperty("content", r.param("content", ""));
		c.addProperty(mark, r.intParam(mark, 0));
		c.addProperty("createTime", BackendServer.now());
		st.insert(commentTable, c);
		return ok("评论成功", null);
	}

	/** Keeps the application as a coach of the user's city (areaId -1 = the whole city) with the uploaded pictures. */
	private Object applyCoach(BackendServer.Req r) {
		JsonObject user = st.byId("user", r.param("userId", "-"));
		if (user == null) {
			return fail("请先登录");
		}
		if (st.find("coach", "userId", str(user, "id")) != null) {
			return fail("您已申请过教练");
		}
		int type = r.intParam("type", 0);
		if (type < 1 || type > 18 || r.param("name", "").isEmpty() || r.param("idNo", "").length() < 15) {
			return fail("申请信息不完整");
		}
		long area = r.intParam("areaId", -1);
		JsonObject c = new JsonObject();
		c.add("userId", user.get("id"));
		for (String f : new String[] {"name", "idNo", "resume"}) {
			c.addProperty(f, r.param(f));
		}
		c.addProperty("gender", user.get("gender").getAsInt() == 2 ? 2 : 1);
		c.addProperty("age", profile(user).get("age").getAsInt());
		c.addProperty("seniority", r.intParam("seniority", 0));
		c.addProperty("type", type);
		c.addProperty("coachLevel", 0);
		c.addProperty("phoneNo", str(user, "loginname"));
		// the district's city and province are the region rows of its code with the last two / four digits zero
		c.addProperty("provinceId", area > 0 ? area / 10000 * 10000 : 210000);
		c.addProperty("cityId", area > 0 ? area / 100 * 100 : 210100);
		if (area > 0) {
			c.addProperty("areaId", area);
			c.addProperty("areaName", region(area + ""));
		}
		st.insert("coach", c);
		String first = null;
		for (String id : r.param("picIds", "").split(",")) {
			JsonObject a = st.byId("attachment", id.trim());
			if (a != null) {
				JsonObject p = new JsonObject();
				p.add("coachId", c.get("id"));
				p.addProperty("picPath", str(a, "path"));
				st.insert("coachPic", p);
				first = first == null ? str(a, "path") : first;
			}
		}
		c.addProperty("picPath", first != null ? first : str(user, "picPath"));
		return ok("申请成功", null);
	}

	private Object addCurriculum(BackendServer.Req r) {
		JsonObject coach = st.find("coach", "userId", r.param("userId", "-"));
		if (coach == null) {
			return fail("您还不是教练");
		}
		LocalDateTime begin, end;
		try {
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
			begin = LocalDateTime.parse(r.param("beginTime", ""), f);
			end = LocalDateTime.parse(r.param("endTime", ""), f);
		} catch (RuntimeException e) {
			return fail("授课时间不正确");
		}
		double price = Double.parseDouble(r.param("price", "0"));
		if (r.param("title", "").trim().isEmpty() || r.intParam("totalPeople", 0) < 1 || price <= 0 || end.isBefore(begin)) {
			return fail("课程信息不完整");
		}
		JsonObject c = new JsonObject();
		c.add("coachId", coach.get("id"));
		c.addProperty("title", r.param("title"));
		c.addProperty("currentpeople", 0);
		c.addProperty("totalPeople", r.intParam("totalPeople", 0));
		DateTimeFormatter out = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		c.addProperty("beginTime", begin.format(out));
		c.addProperty("endTime", end.format(out));
		c.addProperty("price", price);
		c.addProperty("provinceName", region(r.param("provinceId", "")));
		c.addProperty("cityName", region(r.param("cityId", "")));
		c.addProperty("areaName", region(r.param("areaId", "")));
		c.addProperty("address", r.param("address", ""));
		c.addProperty("status", 0);
		st.insert("curriculum", c);
		return ok("发布成功", null);
	}

	/** The students who booked the courses of the coach that the user is (refunded orders left out). */
	private Object students(BackendServer.Req r) {
		JsonObject coach = st.find("coach", "userId", r.param("userId", "-"));
		JsonArray a = new JsonArray();
		for (JsonObject o : coach == null ? List.<JsonObject>of()
				: Store.newest(st.where("coachOrder", x -> str(x, "coachId").equals(str(coach, "id")) && !str(x, "orderStatus").equals("3")), "applyTime")) {
			JsonObject student = st.byId("user", str(o, "userId"));
			JsonObject c = st.byId("curriculum", str(o, "curriculumId"));
			if (student == null || c == null) {
				continue;
			}
			JsonObject v = profile(student);
			JsonObject row = new JsonObject();
			for (String f : new String[] {"nickname", "age", "gender", "picPath"}) {
				row.add(f, v.get(f));
			}
			row.addProperty("phoneNo", str(student, "loginname"));
			for (String f : new String[] {"title", "beginTime", "endTime", "provinceName", "cityName", "areaName", "address"}) {
				row.addProperty(f, str(c, f));
			}
			a.add(row);
		}
		return ok(a);
	}

	private String phone(JsonObject coach) {
		if (coach == null) {
			return "";
		}
		return !str(coach, "phoneNo").isEmpty() ? str(coach, "phoneNo") : str(st.byId("user", str(coach, "userId")), "loginname");
	}

	private String region(String id) {
		return str(st.byId("region", id), "name");
	}

	/** The about / notice page from the stored text (table sysText {name, title, content}). */
	private String text(String name) {
		JsonObject t = st.find("sysText", "name", name);
		return BackendServer.html(str(t, "title"), "<p>" + str(t, "content") + "</p>");
	}
}
