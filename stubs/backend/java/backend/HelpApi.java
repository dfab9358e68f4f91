// Part of the backend stand-in (see Backend): tuyun_api/map, mutual help: a member's help requests and ride offers,
// and a provider taking orders (start/stop, the open orders nearby, their details, grabbing one).
package backend;

import com.mivedex.tuyun.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class HelpApi {

	// kind: table, id field, id param, latitude and longitude fields, the names the map reads = the row's field
	private static final String[][] KINDS = {
			{ "helporders", "helpid", "hid", "hlatitude", "hlongitude",
					"hid=helpid,hcid=cid,hname=custname,hphone=custphone,haddress=place,htime=helptime,htypename=helptype" },
			{ "rideorders", "rideid", "rid", "rslatitude", "rslongitude",
					"rid=rideid,rname=custname,rphone=custmobile,rsaddress=startpoint,readdress=endpoint,rcartime=spendtime,rrenshu=quantity" } };

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("map", "addhelporder", p -> {
			JSONObject m = s.member(p), t = s.find("authrules", "id", p.get("htype"));
			if (m == null || t == null)
				return Backend.fail("20001", m == null ? "请重新登录" : "请选择服务类型");
			String id = "10" + s.nextId();
			JSONObject o = open(m).put("helpid", id).put("helpcode", "QZ" + today() + id).put("htype", t.getString("id"))
					.put("helptype", t.getString("name")).put("htypelogo", "ms_help.png").put("mobile", "")
					.put("place", p.get("haddress")).put("helptime", p.get("htime")).put("custname", p.get("custname"))
					.put("custphone", p.get("custphone")).put("licenceno", p.get("hcar"))
					.put("hlatitude", p.get("hlatitude")).put("hlongitude", p.get("hlongitude"));
			for (int i = 1; i <= 3; i++)
				o.put("hpic" + i, either(p, "himage" + i, "hpic" + i));
			s.table("helporders").add(o);
			return Backend.ok("10000", "求助已发出，请等待接单", id);
		});
		b.on("map", "addrideorder", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			String id = "10" + s.nextId(), name = p.get("custname");
			s.table("rideorders").add(open(m).put("rideid", id).put("ridecode", "SF" + today() + id)
					.put("custname", name == null || name.isEmpty() ? m.getString("alname") : name)
					.put("custmobile", p.get("custphone")).put("spendtime", p.get("rcartime"))
					.put("quantity", Integer.parseInt(p.get("rrenshu"))).put("rmessae", either(p, "rmessage", "rmessae"))
					.put("startpoint", p.get("rsaddress")).put("endpoint", p.get("readdress"))
					.put("rslatitude", p.get("rslatitude")).put("rslongitude", p.get("rslongitude"))
					.put("relatitude", p.get("relatitude")).put("relongitude", p.get("relongitude"))
					.put("expectkm", p.get("expectkm")).put("expectcost", p.get("expectcost")));
			return Backend.ok("10000", "发布成功，请等待接单", id);
		});
		b.on("map", "startservice", p -> service(s, p, "1", "11000", "已开始接单"));
		b.on("map", "stopservice", p -> service(s, p, "0", "11001", "已停止接单"));
		// other members' open orders within distance metres of the point sent
		b.on("map", "orderlist", p -> {
			JSONObject m = s.member(p);
			if (m == null || !"1".equals(m.optString("inservice")))
				return Backend.fail("20001", m == null ? "请重新登录" : "请先开始接单");
			JSONObject lists = new JSONObject();
			for (String[] k : KINDS) {
				JSONArray a = new JSONArray();
				for (JSONObject r : s.table(k[0])) {
					double d = Util.calculate(Double.parseDouble(p.get("hlatitude")), Double.parseDouble(p.get("hlongitude")),
							r.optDouble(k[3]), r.optDouble(k[4]));
					if (isOpen(r) && !r.getString("cid").equals(m.getString("cid")) && d <= Double.parseDouble(p.get("distance")))
						a.put(out(r, k).put("distance", String.valueOf(Math.round(d))));
				}
				lists.put(k[0].startsWith("help") ? "helpservice" : "rideservice", a);
			}
			return Backend.ok("10000", "查询成功", new JSONArray().put(lists));
		});
		for (final String[] k : KINDS) {
			final String kind = k[0].substring(0, 4);
			b.on("map", kind + "service", p -> {
				JSONObject m = s.member(p), r = s.find(k[0], k[1], p.get(k[2]));
				if (m == null || r == null || !isOpen(r))
					return Backend.fail("20003", m == null ? "请重新登录" : "订单已被接走");
				return Backend.ok("10000", "查询成功", new JSONArray().put(out(r, k)));
			});
			// grab: the provider serves it from now on
			b.on("map", kind + "order", p -> {
				JSONObject m = s.member(p), r = s.find(k[0], k[1], p.get(k[2]));
				if (m == null || r == null)
					return Backend.fail("20003", m == null ? "请重新登录" : "订单不存在");
				if (!isOpen(r))
					return Backend.fail("20008", "手慢了，订单已被别人接走");
				if (r.getString("cid").equals(m.getString("cid")))
					return Backend.fail("20009", "不能接自己的订单");
				r.put("vcid", m.getString("cid")).put("status", "已接单").put("dealname", m.getString("alname"))
						.put("mobile", m.getString("mobile"));
				return Backend.ok("10000", "抢单成功", r.getString(k[1]));
			});
		}
	}

	/** A new open order of the member. */
	private static JSONObject open(JSONObject m) throws Exception {
		return new JSONObject().put("cid", m.getString("cid")).put("vcid", "").put("dealname", "").put("status", "待接单")
				.put("isshowpl", "");
	}

	private static boolean isOpen(JSONObject r) {
		return "待接单".equals(r.optString("status")) && r.optString("vcid").isEmpty();
	}

	private static JSONObject out(JSONObject r, String[] k) throws Exception {
		JSONObject o = new JSONObject(r.toString());
		for (String a : k[5].split(","))
			o.put(a.split("=")[0], r.optString(a.split("=")[1]));
		return o;
	}

	private static JSONObject service(Store s, Map<String, String> p, String on, String code, String reason) throws Exception {
		JSONObject m = s.member(p);
		if (m == null || !"1".equals(m.optString("isservice")))
			return Backend.fail("20001", m == null ? "请重新登录" : "您还不是服务商");
		m.put("inservice", on);
		return Backend.ok(code, reason, "");
	}

	private static String either(Map<String, String> p, String a, String b) {
		return p.containsKey(a) ? p.get(a) : p.get(b) == null ? "" : p.get(b);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
