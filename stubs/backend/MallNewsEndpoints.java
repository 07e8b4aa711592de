/*
 * Part of the stand-in for the app's server: the paths of one part of the app (see BackendServer).
 * The goods mall (goods paged / searched / of one shop, detail page, delivery info, orders) and the sports news
 * (lists by type, article page), plus claiming a coupon (called by a "Me" row adapter).
 * Tables: mallShop {id, shopName}, mallGoods {id, goods, price, shopId, picPath, content},
 * mallOrder {id, userId, goodsId, goods, picPath, payTime, payPrice, payWay, sendStatus, orderStatus, receiver,
 * phoneNo, address, content, orderNo, emsNo, expressCompany, cancelReason} (read by the "Me" goods-order paths too),
 * matchInfo {id, type 1 match news | 2 ball news, title, summary, createTime, picPath, content}.
 * Delivery info lives on the user record (deliveryname, deliveryphone, deliveryaddress).
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.str;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MallNewsEndpoints {

	static final int GOODS_PAGE = 6, NEWS_PAGE = 5;
	private static BackendServer s;
	private Store st;

	void register(BackendServer s) {
		MallNewsEndpoints.s = s;
		st = s.store;
		s.route("/mallGoodsMobileController/loadMallGoodsMobile.do", this::goods);
		s.route("/mallGoodsMobileController/loadMallGoodsContent.do", r -> {
			JsonObject g = st.byId("mallGoods", r.param("id"));
			return g == null ? BackendServer.html("商品详情", "<p>商品不存在</p>") : BackendServer.html(str(g, "goods"), str(g, "content"));
		});
		s.route("/mallGoodsMobileController/loadDeliveredInfo.do", r -> {
			JsonObject u = st.byId("user", r.param("id"));
			if (u == null) {
				return fail("请先登录");
			}
			JsonObject d = new JsonObject();
			for (String f : new String[] {"deliveryname", "deliveryphone", "deliveryaddress"}) {
				d.addProperty(f, str(u, f));
			}
			return ok(d);
		});
		s.route("/mallGoodsMobileController/submitOrder.do", r -> {
			if (st.byId("user", r.param("userId")) == null) {
				return fail("请先登录");
			}
			JsonObject o = keepOrder(r.params, r.param("orderNo", "A" + st.nextId()));
			return o == null ? fail("商品不存在") : ok("下单成功", o);
		});
		// an unpaid order is dropped when the payment fails or is cancelled
		s.route("/mallGoodsMobileController/deleteOrder.do", r -> st.delete("mallOrder",
				o -> str(o, "orderNo").equals(r.param("orderNo", "-")) && str(o, "sendStatus").equals("0"))
						? ok("订单已删除", null) : fail("订单不存在"));
		s.route("/matchInfoMobileController/loadMatchInfo.do", r -> {
			List<JsonObject> l = Store.newest(st.where("matchInfo", "type", r.intParam("type", 1)), "createTime").stream()
					.map(this::newsRow).collect(Collectors.toList());
			return ok(Store.array(r.param("page") == null ? l : Store.page(l, r.intParam("page", 1), NEWS_PAGE)));
		});
		s.route("/matchInfoMobileController/loadMatchInfoContent.do", r -> {
			JsonObject n = st.byId("matchInfo", r.param("id"));
			return n == null ? BackendServer.html("资讯", "<p>资讯不存在</p>")
					: BackendServer.html(str(n, "title"), "<p>" + str(n, "createTime") + "</p>" + str(n, "content"));
		});
		s.route("/mallCouponMobileController/recipientsCoupon.do", this::claimCoupon);
	}

	/** Goods: a page of all goods (page), a search by name (vagueSearch), or the other goods of a shop (shopId, exceptId). */
	private Object goods(BackendServer.Req r) {
		String name = r.param("vagueSearch", ""), shop = r.param("shopId", ""), except = r.param("exceptId", "");
		List<JsonObject> l = st.where("mallGoods", g -> str(g, "goods").contains(name)
				&& (shop.isEmpty() || str(g, "shopId").equals(shop)) && !str(g, "id").equals(except));
		if (r.param("page") != null) {
			l = Store.page(l, r.intParam("page", 1), GOODS_PAGE);
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", l.size());
		o.add("rows", Store.array(l.stream().map(this::goodsRow).collect(Collectors.toList())));
		return ok(o);
	}

	private JsonObject goodsRow(JsonObject g) {
		JsonObject v = new JsonObject();
		for (String f : new String[] {"id", "goods", "price", "shopId"}) {
			v.add(f, g.get(f));
		}
		v.addProperty("shopName", str(st.byId("mallShop", str(g, "shopId")), "shopName"));
		v.addProperty("picPath", s.abs(str(g, "picPath")));
		return v;
	}

	/**
	 * Keeps a goods order (not yet sent) from the params the pay screen posts (userId, goodsId, remark, address,
	 * phoneNo, receiver, payPrice, payWay: 1 Alipay, absent = 2 WeChat) under orderNo; null when the goods don't
	 * exist. The WeChat prepay path keeps the goods order through this too, so deleteOrder.do finds it when the
	 * payment fails.
	 */
	static JsonObject keepOrder(Map<String, String> p, String orderNo) {
		JsonObject g = s.store.byId("mallGoods", p.get("goodsId"));
		if (g == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("userId", p.get("userId"));
		o.add("goodsId", g.get("id"));
		o.addProperty("goods", str(g, "goods"));
		o.addProperty("picPath", s.abs(str(g, "picPath")));
		o.addProperty("payTime", BackendServer.now());
		o.addProperty("payPrice", p.getOrDefault("payPrice", str(g, "price")));
		o.addProperty("payWay", Integer.parseInt(p.getOrDefault("payWay", "2")));
		o.addProperty("sendStatus", 0);
		o.addProperty("orderStatus", 1);
		o.addProperty("receiver", p.get("receiver"));
		o.addProperty("phoneNo", p.get("phoneNo"));
		o.addProperty("address", p.get("address"));
		o.addProperty("content", p.get("remark"));
		o.addProperty("orderNo", orderNo);
		o.addProperty("emsNo", "");
		o.addProperty("expressCompany", "");
		o.addProperty("cancelReason", "");
		return s.store.insert("mallOrder", o);
	}

	/** Claims a coupon for the user: the coupon then shows as claimed and under the user's coupons. */
	private Object claimCoupon(BackendServer.Req r) {
		String user = r.param("userId", ""), coupon = r.param("couponId", "");
		if (st.byId("user", user) == null || st.byId("mallCoupon", coupon) == null) {
			return fail("领取失败");
		}
		if (st.find("mallCouponUser", "key", user + "_" + coupon) != null) {
			return fail("当前代金券您已领取");
		}
		JsonObject c = new JsonObject();
		c.addProperty("key", user + "_" + coupon);
		c.addProperty("userId", user);
		c.addProperty("couponId", coupon);
		c.addProperty("createTime", BackendServer.now());
		st.insert("mallCouponUser", c);
		return ok("领取成功", null);
	}

	/** A news row for the lists: no article body, the picture as a full URL. */
	private JsonObject newsRow(JsonObject n) {
		JsonObject v = s.withPic(n);
		v.remove("content");
		return v;
	}
}
