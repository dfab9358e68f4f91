// Part of the backend stand-in (see Backend): the points mall (tuyun_api/mall) and its types (tuyun_api/system).
package backend;

import com.mivedex.tuyun.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MallApi {

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("system", "servicetype", p -> Backend.ok("10000", "查询成功", new JSONArray(s.table("servicetypes"))));
		b.on("system", "merctype", p -> Backend.ok("10000", "查询成功", new JSONArray(s.table("merctypes"))));
		// a tab's goods: those of a service type
		b.on("mall", "malllist", p -> page(p, goods(s, "stype", p.get("type"), "")));
		// goods whose name holds the word
		b.on("mall", "mallfind", p -> page(p, goods(s, "stype", null, p.get("queryterm"))));
		// a merchant's free (isservice 1) or points goods, with their type's name
		b.on("mall", "mercproclist", p -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : goods(s, "mid", p.get("mid"), ""))
				if (g.getString("isservice").equals(p.get("isservice")))
					l.add(new JSONObject(g.toString()).put("stypename",
							s.find("servicetypes", "stypeid", g.getString("stype")).getString("stypename")));
			return page(p, l);
		});
		// a good with its merchant
		b.on("mall", "malldetails", p -> {
			JSONObject g = s.find("goods", "sid", p.get("sid"));
			if (g == null)
				return Backend.fail("20004", "商品不存在");
			return Backend.ok("10000", "查询成功", new JSONArray().put(new JSONObject(s.find("merchants", "mid",
					g.getString("mid")).toString()).put("name", g.get("sname")).put("image1", g.get("simg1"))
					.put("integral", g.get("sintegral")).put("originalprice", g.get("spice"))
					.put("details", g.get("details")).put("notice", g.get("notice"))));
		});
		// exchange: spends the points and makes an order that the merchant's provider serves
		b.on("mall", "mallorder", p -> {
			JSONObject m = s.member(p), g = s.find("goods", "sid", p.get("sid"));
			if (m == null || g == null)
				return Backend.fail("20004", "请重新登录");
			if (m.getInt("integral") < g.getInt("sintegral"))
				return Backend.fail("20003", "积分不足，兑换失败");
			JSONObject mc = s.find("merchants", "mid", g.getString("mid"));
			AccountApi.addPoints(s, m, "兑换" + g.getString("sname"), -g.getInt("sintegral"));
			g.put("scount", g.getInt("scount") + 1);
			String id = s.nextId();
			JSONObject o = new JSONObject().put("oraderid", id).put("cid", m.getString("cid")).put("vcid", mc.get("cid"))
					.put("proname", g.get("sname")).put("prodpic", g.get("simg1")).put("oradercode", "DH" + id)
					.put("stypepic", s.find("servicetypes", "stypeid", g.getString("stype")).get("stypelogo"))
					.put("status", "待使用").put("isservice", g.get("isservice")).put("score", g.get("score"))
					.put("scount", g.get("scount")).put("oprice", g.get("spice")).put("gnotice", g.get("notice"))
					.put("yxdate", 30).put("isshowpl", "");
			for (String f : "mid mname mphone maddress mlongitude mlatitude".split(" "))
				o.put(f, mc.get(f));
			s.table("mallorders").add(o);
			return Backend.ok("10000", "兑换成功", id);
		});
		// merchants by name, area (a city code ending in 00: the whole city), type; by popularity (1) or distance
		b.on("mall", "merclist", p -> {
			final double lat = Double.parseDouble(p.get("latitude")), lon = Double.parseDouble(p.get("longitude"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : s.table("merchants"))
				if (m.getString("mname").contains(p.get("queryterm").trim()) && in(p.get("queryarea"), m.getString("marea"))
						&& in(p.get("querytype"), m.getString("mtype")))
					l.add(new JSONObject(m.toString()).put("address", m.get("maddress")));
			l.sort(p.get("querysort").equals("1") ? Comparator.comparingInt(m -> -m.optInt("mcount"))
					: Comparator.comparingDouble(m -> Util.calculate(m.optDouble("mlatitude"), m.optDouble("mlongitude"), lat, lon)));
			return page(p, l);
		});
	}

	private static boolean in(String q, String v) {
		return q.equals("all") || q.equals(v) || q.endsWith("00") && v.startsWith(q.substring(0, 4));
	}

	/** Goods whose field equals value (any when null) and whose name holds the word. */
	private static List<JSONObject> goods(Store s, String field, String value, String word) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : s.table("goods"))
			if ((value == null || value.equals(g.optString(field))) && g.optString("sname").contains(word))
				l.add(g);
		return l;
	}

	/** The page (page, pnum) of the rows. */
	private static JSONObject page(Map<String, String> p, List<JSONObject> rows) throws Exception {
		int n = Integer.parseInt(p.get("pnum")), from = Math.min((Integer.parseInt(p.get("page")) - 1) * n, rows.size());
		return Backend.ok("10000", "查询成功", new JSONArray(rows.subList(from, Math.min(from + n, rows.size()))));
	}
}
