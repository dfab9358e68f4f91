// Part of the backend stand-in (see Backend): claims, road rescue and annual-inspection bookings (tuyun_api/business, system).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ClaimsApi {
	/** claim kinds by cltype 1..3 (LiPeiInfoActivity tells car from electricity by these names) */
	static final String[] KINDS = { "用车无忧", "用电无忧", "道路救援" };
	/** booking states as NianShenAdapter knows them: 待审核 (new) */
	static final String WAITING = "14415252523130124278657601945859";

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("system", "claimstype", p -> {
			if (s.member(p) == null)
				return Backend.fail("20001", "请重新登录");
			JSONArray a = new JSONArray();
			for (JSONObject t : s.table("claimtypes"))
				if (t.getString("flag").equals(p.get("flag")))
					a.put(t);
			return Backend.ok("10000", "查询成功", a);
		});
		// claims are kept with the member under "member": "cid" is the claim's own id in the answers
		b.on("business", "claimslist", p -> mine(s, p, "claims", "member", "暂无理赔记录"));
		b.on("business", "claimsadd", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			int k = Integer.parseInt(p.get("cltype"));
			JSONObject t = s.find("claimtypes", "id", p.get("ctype"));
			JSONObject row = new JSONObject().put("cid", s.nextId()).put("member", m.getString("cid"))
					.put("cltype", p.get("cltype")).put("clicencno", p.get("cltag")).put("cstatus", "待审核")
					.put("ctname", KINDS[k - 1]).put("ctypelogo", "claim" + k + ".png")
					.put("ctype", t == null ? "" : t.getString("sname")).put("checkdate", "").put("money", "");
			for (String f : new String[] { "ctime", "caddress", "cname", "cphone", "cpic1", "cpic2", "cpic3",
					"clongitude", "clatitude" })
				row.put(f, p.get(f));
			s.table("claims").add(row);
			return Backend.ok("10000", k == 3 ? "救援请求已提交" : "理赔申请已提交", row.getString("cid"));
		});
		b.on("business", "limitedlist", p -> mine(s, p, "limiteds", "cid", "暂无年审预约"));
		// a booking at the inspection station (the first one), at ltime "yyyy-MM-dd 9:00"
		b.on("business", "limitedadd", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			String id = s.nextId();
			JSONObject row = new JSONObject(s.table("stations").get(0).toString()).put("id", id)
					.put("cid", m.getString("cid")).put("code", "NS" + id).put("licenceno", p.get("lcarno"))
					.put("veritime", p.get("ltime"))
					.put("realname", p.get("lname")).put("lphone", p.get("lphone")).put("checkstatus", WAITING);
			s.table("limiteds").add(row);
			return Backend.ok("10000", "预约成功", id);
		});
	}

	/** One page (page, pnum) of the member's rows in a table, newest first; none is the reason when there are none. */
	static JSONObject mine(Store s, Map<String, String> p, String table, String owner, String none) throws Exception {
		JSONObject m = s.member(p);
		if (m == null)
			return Backend.fail("20001", "请重新登录");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : s.table(table))
			if (r.getString(owner).equals(m.getString("cid")))
				rows.add(r);
		Collections.reverse(rows);
		int n = Integer.parseInt(p.get("pnum")), from = (Integer.parseInt(p.get("page")) - 1) * n;
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + n); i++)
			a.put(rows.get(i));
		return Backend.ok("10000", rows.isEmpty() ? none : "查询成功", a);
	}
}
