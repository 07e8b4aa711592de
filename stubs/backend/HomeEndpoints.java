/*
 * Part of the stand-in for the app's server: the paths of one part of the app (see BackendServer).
 * Start-up and the Home tab (UserEndpoints answers the version check): the user's last position (table locationTemp,
 * one row per user, read by the nearby-people path), the carousels (table carouselFigure, by type), the venues on the
 * map (table venue, inside the bounds sent) and the bare base URL that util.HttpManage posts to.
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.str;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

class HomeEndpoints {

	private BackendServer srv;
	private Store st;

	void register(BackendServer s) {
		srv = s;
		st = s.store;
		s.route("/locationTempMobileController/saveLocationTemp.do", this::saveLocation);
		s.route("/clientCarouselFigureMobileController/loadCarouselFigure.do", r -> {
			List<JsonObject> l = st.where("carouselFigure", "type", r.intParam("type", 1)).stream().map(this::carousel)
					.collect(Collectors.toList());
			return l.isEmpty() ? fail("暂无轮播图") : ok(Store.array(l));
		});
		s.route("/", r -> ok(null));
	}

	/** Keeps the last position of a logged-in user (clientUserId ""/absent: nothing to keep). */
	private JsonObject saveLocation(BackendServer.Req r) {
		String user = r.param("clientUserId", "");
		if (user.isEmpty()) {
			return ok("未登录，位置未保存", null);
		}
		st.delete("locationTemp", l -> str(l, "clientUserId").equals(user));
		JsonObject l = new JsonObject();
		l.addProperty("clientUserId", Long.parseLong(user));
		l.addProperty("lat", Double.parseDouble(r.param("lat")));
		l.addProperty("lng", Double.parseDouble(r.param("lng")));
		l.addProperty("createTime", BackendServer.now());
		return ok(st.insert("locationTemp", l));
	}

	private JsonObject carousel(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("carouselFigurePath", srv.abs(str(c, "carouselFigurePath")));
		return o;
	}

	/**
	 * The map's request to loadVenueInfo.do (it sends minlng/maxlng/minlat/maxlat and type, 0 = all): every venue
	 * inside the bounds, unpaged.
	 */
	static JsonObject mapVenues(Store st, BackendServer.Req r) {
		double minlng = Double.parseDouble(r.param("minlng")), maxlng = Double.parseDouble(r.param("maxlng"));
		double minlat = Double.parseDouble(r.param("minlat")), maxlat = Double.parseDouble(r.param("maxlat"));
		int type = r.intParam("type", 0);
		List<JsonObject> in = st.where("venue", v -> {
			double lat = v.get("lat").getAsDouble(), lng = v.get("lng").getAsDouble();
			return lng >= minlng && lng <= maxlng && lat >= minlat && lat <= maxlat
					&& (type == 0 || v.get("type").getAsInt() == type);
		});
		return ok(Store.array(in));
	}
}
