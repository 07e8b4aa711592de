/*
 * Part of the stand-in for the app's server: the paths of one part of the app (see BackendServer).
 * Venues (list, search, collect, dates, slot grid, comments, orders) and coaches (list, pics, courses, comments,
 * collect, course booking), and the WeChat prepay paths. Tables: venue, venueSite, venueComment, venueOrder, coach,
 * coachPic, curriculum, coachComment, coachOrder, collection {userId, type "venue"|"coach", targetId}, prepay.
 * The seed group also holds the coaches' own users (table user, ids 101..111 = coach.userId; coach 6 is user 2).
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

class VenueCoachEndpoints {

	static final int PAGE = 5;
	private Store st;
	private BackendServer server;

	void register(BackendServer s) {
		st = s.store;
		server = s;
		s.route("/venueMobileController/loadVenueInfo.do", r -> r.param("minlng") != null ? HomeEndpoints.mapVenues(st, r) : list(filter("venue", r, null).stream()
				.filter(v -> r.param("name", "").isEmpty() || str(v, "name").contains(r.param("name")))
				.map(server::withPic).collect(Collectors.toList()), r, r.param("name") == null ? PAGE : Integer.MAX_VALUE)); // a name search answers all its matches
		s.route("/venueMobileController/venueCollection.do", r -> collect(r, "venue"));
		s.route("/venueMobileController/getCollectStatus.do", r -> collectStatus(r, "venue"));
		s.route("/venueMobileController/loadAllVenueComments.do", r -> comments(s, r, "venueComment", "venueId", "clubCommentList"));
		s.route("/venueMobileController/loadSevenDate.do", r -> {
			if (st.byId("venue", r.param("venueId", "-")) == null) {
				return fail("场馆不存在");
			}
			JsonArray a = new JsonArray();
			for (int i = 0; i < 7; i++) {
				a.add(LocalDate.now().plusDays(i).toString());
			}
			return ok(a);
		});
		s.route("/venueMobileController/loadVenueCalendar.do", this::calendar);
		s.route("/venueOrderMobileController/saveVenueOrder.do", this::saveVenueOrder);
		s.route("/venueOrderMobileController/weixinVenueOrder.do", r -> prepay(r, "venue"));
		s.route("/coachMobileController/getwxPayCurriculum.do", r -> prepay(r, "coach"));
		s.route("/coachMobileController/loadCoachInfo.do", r -> {
			int gender = r.intParam("gender", 0);
			return list(filter("coach", r, c -> gender == 0 || gender == c.get("gender").getAsInt()).stream()
					.map(c -> coach(server, c)).collect(Collectors.toList()), r, PAGE);
		});
		s.route("/coachMobileController/loadCoachPics.do", r -> ok(Store.array(st.where("coachPic", "coachId", r.param("coachId", "-"))
				.stream().map(server::withPic).collect(Collectors.toList()))));
		s.route("/coachMobileController/loadCoachComments.do", r -> comments(s, r, "coachComment", "coachId", "coachCommentList"));
		s.route("/coachMobileController/loadCoachCurriculum.do", this::courses);
		s.route("/coachMobileController/unLoginCurrriculum.do", this::courses);
		s.route("/coachMobileController/coachCollection.do", r -> collect(r, "coach"));
		s.route("/coachMobileController/getCollectStatus.do", r -> collectStatus(r, "coach"));
		s.route("/coachMobileController/applyCurriculum.do", this::applyCurriculum);
	}

	/** Rows of a venue/coach table in the areaId (else cityId) sent, of the type sent (0 = all), passing more. */
	private List<JsonObject> filter(String table, BackendServer.Req r, java.util.function.Predicate<JsonObject> more) {
		String area = r.param("areaId", ""), city = r.param("cityId", "");
		int type = r.intParam("type", 0);
		return st.where(table, x -> (!area.isEmpty() ? str(x, "areaId").equals(area) : city.isEmpty() || str(x, "cityId").equals(city))
				&& (type == 0 || x.get("type").getAsInt() == type) && (more == null || more.test(x)));
	}

	/** One page of rows (page param, 1 when absent; rows param, else size); an empty page is answered as a failure. */
	private static JsonObject list(List<JsonObject> all, BackendServer.Req r, int size) {
		List<JsonObject> p = Store.page(all, r.intParam("page", 1), r.intParam("rows", size));
		return p.isEmpty() ? fail("暂无数据") : ok(Store.array(p));
	}

	/** A coach with lowestPrice = the price of its cheapest course (null when it has none); also for UserEndpoints. */
	static JsonObject coach(BackendServer s, JsonObject c) {
		JsonObject o = s.withPic(c);
		o.add("lowestPrice", s.store.where("curriculum", "coachId", str(c, "id")).stream().map(x -> x.get("price"))
				.min(Comparator.comparingDouble(JsonElement::getAsDouble)).orElse(null));
		return o;
	}

	private JsonObject collect(BackendServer.Req r, String type) {
		String user = r.param("userId", ""), target = r.param("collectId", "");
		if (user.isEmpty()) {
			return fail("请先登录");
		}
		st.delete("collection", c -> str(c, "userId").equals(user) && str(c, "type").equals(type) && str(c, "targetId").equals(target));
		if (r.intParam("status", 1) == 2) {
			return ok("取消收藏成功", "2");
		}
		JsonObject c = new JsonObject();
		c.addProperty("userId", user);
		c.addProperty("type", type);
		c.addProperty("targetId", Long.parseLong(target));
		c.addProperty("createTime", BackendServer.now());
		st.insert("collection", c);
		return ok("收藏成功", "1");
	}

	/** "1" when the user has collected the target, else "2". */
	private JsonObject collectStatus(BackendServer.Req r, String type) {
		String user = r.param("userId", ""), target = r.param("collectId", "");
		boolean in = st.where("collection", c -> str(c, "userId").equals(user) && str(c, "type").equals(type)
				&& str(c, "targetId").equals(target)).size() > 0;
		return ok(in ? "1" : "2");
	}

	/**
	 * A page of comments on one thing (idField = its id), newest first, with the writer's nickname and picture:
	 * {totalComment, key: [...]}. Also the club activities' comments (ClubEndpoints).
	 */
	static JsonObject comments(BackendServer s, BackendServer.Req r, String table, String idField, String key) {
		Store st = s.store;
		List<JsonObject> all = Store.newest(st.where(table, idField, r.param(idField, "")), "createTime");
		JsonArray a = new JsonArray();
		for (JsonObject c : Store.page(all, r.intParam("page", 1), r.intParam("rows", PAGE))) {
			JsonObject o = c.deepCopy();
			JsonObject u = st.byId("user", str(c, "userId"));
			if (u != null && !str(u, "nickname").isEmpty()) {
				o.addProperty("nickname", str(u, "nickname"));
			}
			if (u != null && !str(u, "picPath").isEmpty()) {
				o.addProperty("picPath", s.abs(str(u, "picPath")));
			}
			o.addProperty("timeDif", BackendServer.ago(str(c, "createTime")));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalComment", all.size());
		o.add(key, a);
		return ok(o);
	}

	/** The slot grid of a venue on a date: hours from beginHour to endHour by court; past slots 1, booked slots 2. */
	private Object calendar(BackendServer.Req r) {
		JsonObject v = st.byId("venue", r.param("venueId", ""));
		if (v == null) {
			return fail("场馆不存在");
		}
		String date = r.param("date", LocalDate.now().toString());
		List<JsonObject> sites = st.where("venueSite", "venueId", str(v, "id"));
		int begin = v.get("beginHour").getAsInt(), end = v.get("endHour").getAsInt();
		JsonArray rows = new JsonArray();
		for (int h = begin; h < end && !sites.isEmpty(); h++) {
			JsonArray sp = new JsonArray();
			for (JsonObject s : sites) {
				JsonObject c = new JsonObject();
				c.addProperty("date", date);
				c.addProperty("hour", h);
				c.addProperty("price", s.get("price").getAsDouble());
				c.add("siteId", s.get("id"));
				c.addProperty("siteName", str(s, "text"));
				c.addProperty("type", LocalDateTime.parse(date + "T00:00").plusHours(h).isBefore(LocalDateTime.now()) ? 1
						: booked(str(s, "id"), date, h) ? 2 : 0);
				c.add("venueId", v.get("id"));
				sp.add(c);
			}
			JsonObject row = new JsonObject();
			row.add("spList", sp);
			rows.add(row);
		}
		JsonObject o = new JsonObject();
		o.addProperty("biginHour", begin);
		o.addProperty("row", rows.size());
		o.addProperty("column", sites.size());
		o.add("sitePriceList", rows);
		o.add("venueSiteList", Store.array(sites));
		return ok(o);
	}

	/** Whether a kept (not refunded) venue order holds the court at that date and hour. */
	private boolean booked(String siteId, String date, int hour) {
		return !st.where("venueOrder", o -> o.get("orderStatus").getAsInt() != 3 && o.has("venueOrderInfoList")
				&& matches(o.getAsJsonArray("venueOrderInfoList"), siteId, date, hour)).isEmpty();
	}

	private static boolean matches(JsonArray items, String siteId, String date, int hour) {
		for (JsonElement e : items) {
			JsonObject i = e.getAsJsonObject();
			if (str(i, "siteId").equals(siteId) && str(i, "date").equals(date) && str(i, "time").equals(hour + "")) {
				return true;
			}
		}
		return false;
	}

	/** Keeps a paid venue booking (jsonOrder: userId, venueId, couponId, prices, venueOrderInfoList). */
	private Object saveVenueOrder(BackendServer.Req r) {
		JsonObject o = JsonParser.parseString(r.param("jsonOrder", "{}")).getAsJsonObject();
		JsonObject v = st.byId("venue", str(o, "venueId"));
		if (str(o, "userId").isEmpty() || st.byId("user", str(o, "userId")) == null) {
			return fail("请先登录");
		}
		JsonArray items = o.has("venueOrderInfoList") ? o.getAsJsonArray("venueOrderInfoList") : new JsonArray();
		if (v == null || items.size() == 0) {
			return fail("请选择场馆");
		}
		for (JsonElement e : items) {
			JsonObject i = e.getAsJsonObject();
			JsonObject site = st.byId("venueSite", str(i, "siteId"));
			if (site == null || booked(str(i, "siteId"), str(i, "date"), Integer.parseInt(str(i, "time")))) {
				return fail(str(i, "date") + " " + str(i, "time") + ":00 已被预订");
			}
			i.addProperty("time", Integer.parseInt(str(i, "time")));
			i.addProperty("siteName", str(site, "text"));
		}
		long coupon = o.has("couponId") ? o.get("couponId").getAsLong() : 0;
		if (coupon > 0) {
			st.where("mallCouponUser", c -> str(c, "userId").equals(str(o, "userId")) && str(c, "couponId").equals(coupon + ""))
					.forEach(c -> c.addProperty("isUse", 1));
		}
		o.addProperty("payWay", r.intParam("payWay", 1));
		o.addProperty("orderNo", r.param("orderNo", "V" + st.nextId()));
		o.addProperty("orderStatus", 1);
		o.addProperty("createTime", BackendServer.now());
		o.addProperty("payPrice", Double.parseDouble(str(o, "payPrice")));
		o.addProperty("orderMoney", o.get("payPrice").getAsDouble());
		return ok("预订成功", st.insert("venueOrder", o));
	}

	/** Courses of a coach, newest first, with status 1 booked / 2 refunding / 4 rejected for the user sent. */
	private Object courses(BackendServer.Req r) {
		String user = r.param("userId", "");
		// without coachId: the courses of the logged-in coach (CurriculumManagementActivity sends only userId)
		List<JsonObject> all = Store.newest(st.where("curriculum", "coachId", r.param("coachId", str(st.find("coach", "userId", user), "id"))), "beginTime");
		JsonArray a = new JsonArray();
		for (JsonObject c : Store.page(all, r.intParam("page", 1), r.intParam("rows", PAGE))) {
			JsonObject o = c.deepCopy();
			st.where("coachOrder", x -> !user.isEmpty() && str(x, "userId").equals(user) && str(x, "curriculumId").equals(str(c, "id")))
					.forEach(x -> {
						int s = x.get("orderStatus").getAsInt();
						o.addProperty("status", s == 1 || s == 2 ? s : s == 3 ? 0 : 4);
					});
			a.add(o);
		}
		return a.size() == 0 ? fail("暂无课程") : ok(a);
	}

	/** Keeps a paid course booking and counts the student in. */
	private Object applyCurriculum(BackendServer.Req r) {
		String user = r.param("userId", "");
		JsonObject c = st.byId("curriculum", r.param("curriculumId", ""));
		if (user.isEmpty() || st.byId("user", user) == null) {
			return fail("请先登录");
		}
		if (c == null) {
			return fail("课程不存在");
		}
		if (!st.where("coachOrder", x -> str(x, "userId").equals(user) && str(x, "curriculumId").equals(str(c, "id"))
				&& x.get("orderStatus").getAsInt() != 3).isEmpty()) {
			return fail("已预约该课程");
		}
		if (c.get("currentpeople").getAsInt() >= c.get("totalPeople").getAsInt()) {
			return fail("人已满");
		}
		c.addProperty("currentpeople", c.get("currentpeople").getAsInt() + 1);
		JsonObject o = new JsonObject();
		o.addProperty("userId", user);
		o.add("curriculumId", c.get("id"));
		o.add("coachId", c.get("coachId"));
		o.addProperty("payWay", r.intParam("payWay", 1));
		o.addProperty("payPrice", Double.parseDouble(r.param("payPrice", str(c, "price"))));
		o.addProperty("orderNo", r.param("orderNo", "C" + st.nextId()));
		o.addProperty("orderStatus", 1);
		o.addProperty("applyTime", BackendServer.now());
		return ok("预约成功", st.insert("coachOrder", o));
	}

	/** A WeChat prepay for the price sent: our order number plus the fields of the WeChat pay request. */
	private Object prepay(BackendServer.Req r, String from) {
		double price;
		try {
			price = Double.parseDouble(r.param("payPrice", ""));
		} catch (NumberFormatException e) {
			return fail("金额有误");
		}
		if (price <= 0) {
			return fail("金额有误");
		}
		JsonObject p = new JsonObject();
		r.params.forEach(p::addProperty);
		p.addProperty("from", r.params.containsKey("goodsId") ? "goods" : from);
		p.addProperty("backstageOrderNum", "W" + st.nextId());
		if (r.params.containsKey("goodsId")) { // the goods order (C's MallNewsEndpoints), deleted by deleteOrder.do if unpaid
			MallNewsEndpoints.keepOrder(r.params, str(p, "backstageOrderNum"));
		}
		p.addProperty("appid", "YOUR_WECHAT_APP_ID");
		p.addProperty("partnerid", "1900000109");
		p.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
		p.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		p.addProperty("timestamp", System.currentTimeMillis() / 1000 + "");
		p.addProperty("packageValue", "Sign=WXPay");
		p.addProperty("sign", Integer.toHexString(p.toString().hashCode()));
		return ok(st.insert("prepay", p));
	}
}
