// Part of the backend stand-in (see Backend): the home map (tuyun_api/map: service types, outlets, booking) and ratings.
package backend;

import com.mivedex.tuyun.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class HomeApi {

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("map", "servicetype", p -> s.member(p) == null ? Backend.fail("20001", "请重新登录")
				: Backend.ok("10000", "查询成功", new JSONArray(s.table("servicetypes"))));
		// outlets of a type ("all": every type) within distance metres of the point sent
		b.on("map", "servicelist", p -> outlets(s, p, o -> p.get("stypeid").equals("all") || o.getString("stid").equals(p.get("stypeid"))));
		// outlets whose name holds the word
		b.on("map", "servicefind", p -> outlets(s, p, o -> o.getString("sname").contains(p.get("queryterm"))));
		b.on("map", "servicedetails", p -> {
			JSONObject m = s.member(p), o = s.find("outlets", "sid", p.get("sid"));
			if (m == null || o == null)
				return Backend.fail("20001", m == null ? "请重新登录" : "该服务不存在");
			return Backend.ok("10000", "查询成功", new JSONArray().put(detail(s, o, m)));
		});
		// books one free use: a new order of the member, served by the outlet's provider
		b.on("map", "serviceorder", p -> {
			JSONObject m = s.member(p), o = s.find("outlets", "sid", p.get("sid"));
			if (m == null || o == null)
				return Backend.fail("20001", m == null ? "请重新登录" : "该服务不存在");
			JSONObject d = detail(s, o, m);
			if (d.getInt("stimes") <= d.getInt("mtimes"))
				return Backend.fail("20003", "免费次数已用完");
			String id = "10" + s.nextId(), today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			o.put("scount", String.valueOf(o.getInt("scount") + 1));
			s.table("mallorders").add(new JSONObject().put("oraderid", id).put("cid", m.getString("cid"))
					.put("vcid", o.getString("vcid")).put("sid", o.getString("sid")).put("proname", o.getString("sname"))
					.put("stypepic", s.find("servicetypes", "stypeid", o.getString("stid")).getString("stypelogo"))
					.put("prodpic", o.getString("slogo")).put("oradercode", today + id).put("mname", o.getString("mname"))
					.put("mphone", o.getString("mphone")).put("maddress", o.getString("maddress"))
					.put("mlongitude", o.getString("mlong")).put("mlatitude", o.getString("mlat"))
					.put("status", "待使用").put("isservice", "1").put("score", d.getString("score"))
					.put("scount", o.getString("scount")).put("oprice", o.getString("sprice"))
					.put("gnotice", o.getString("snotice")).put("yxdate", 30).put("isshowpl", ""));
			return Backend.ok("10000", "预约成功", id);
		});
		// ratings of an outlet (flag 2, kid = sid) or of a merchant (flag 1, kid = mid), newest first, by page
		b.on("member", "scorelists", p -> {
			if (s.member(p) == null)
				return Backend.fail("20001", "请重新登录");
			JSONArray all = new JSONArray();
			for (int i = s.table("scores").size() - 1; i >= 0; i--)
				if (p.get("kid").equals(s.table("scores").get(i).optString(p.get("flag").equals("1") ? "mid" : "sid")))
					all.put(s.table("scores").get(i));
			return page(all, p);
		});
	}

	interface Filter {
		boolean keep(JSONObject outlet) throws Exception;
	}

	private static JSONObject outlets(Store s, Map<String, String> p, Filter f) throws Exception {
		if (s.member(p) == null)
			return Backend.fail("20001", "请重新登录");
		JSONArray list = new JSONArray();
		for (JSONObject o : s.table("outlets")) {
			double d = Util.calculate(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
					o.getDouble("mlat"), o.getDouble("mlong"));
			if (d <= Double.parseDouble(p.get("distance")) && f.keep(o))
				list.put(new JSONObject(o.toString()).put("distance", String.valueOf(Math.round(d)))
						.put("score", score(s, o.getString("sid"))));
		}
		return page(list, p);
	}

	/** The outlet with its rating, its number of ratings (pj) and the member's free uses so far (mtimes). */
	private static JSONObject detail(Store s, JSONObject o, JSONObject m) throws Exception {
		int used = 0, pj = 0;
		for (JSONObject r : s.table("mallorders"))
			if (r.optString("sid").equals(o.getString("sid")) && r.getString("cid").equals(m.getString("cid"))
					&& r.optString("isservice").equals("1") && !r.getString("status").equals("已取消"))
				used++;
		for (JSONObject r : s.table("scores"))
			if (r.optString("sid").equals(o.getString("sid")))
				pj++;
		return new JSONObject(o.toString()).put("mtimes", String.valueOf(used)).put("pj", String.valueOf(pj))
				.put("score", score(s, o.getString("sid")))
				.put("stname", s.find("servicetypes", "stypeid", o.getString("stid")).getString("stypename"));
	}

	/** The mean of the outlet's ratings, one decimal; "0" without any. */
	private static String score(Store s, String sid) throws Exception {
		double sum = 0;
		int n = 0;
		for (JSONObject r : s.table("scores"))
			if (r.optString("sid").equals(sid)) {
				sum += r.getDouble("score");
				n++;
			}
		return n == 0 ? "0" : String.valueOf(Math.round(sum / n * 10) / 10.0);
	}

	private static JSONObject page(JSONArray all, Map<String, String> p) throws Exception {
		int size = Integer.parseInt(p.get("pnum")), from = (Integer.parseInt(p.get("page")) - 1) * size;
		JSONArray rows = new JSONArray();
		for (int i = from; i < all.length() && i < from + size; i++)
			rows.put(all.get(i));
		return Backend.ok("10000", "查询成功", rows);
	}
}
