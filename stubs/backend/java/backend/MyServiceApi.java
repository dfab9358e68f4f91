// Part of the backend stand-in (see Backend): tuyun_api/member, the member's own orders (my services):
// lists, details, cancel and rating of outlet/mall orders, help requests and rides.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MyServiceApi {

	// kind, table, id field, id param, text fields the readers want, number fields, cancellable states, rateable state
	static final String[][] KINDS = {
			{ "mall", "mallorders", "oraderid", "mid",
					"proname,stypepic,prodpic,oradercode,mname,mphone,maddress,status,mlatitude,mlongitude,gnotice,isshowpl,scount",
					"isservice,score,oprice,yxdate", "待使用", "已完成" },
			{ "help", "helporders", "helpid", "hid",
					"helptype,htypelogo,mobile,dealname,place,helptime,status,helpcode,custname,custphone,licenceno,isshowpl",
					"", "待接单,已接单", "已结束" },
			{ "ride", "rideorders", "rideid", "rid",
					"ridecode,dealname,spendtime,custmobile,startpoint,endpoint,status,custname,isshowpl", "quantity",
					"待接单,已接单", "已结束" } };
	static final List<String> CURRENT = Arrays.asList("待使用", "待接单", "已接单");

	static void register(final Backend b) {
		final Store s = b.store;
		for (final String[] k : KINDS) {
			// state "0": current orders, "1": history; newest first
			b.on("member", k[0] + "list", p -> {
				JSONObject m = s.member(p);
				if (m == null)
					return Backend.fail("20001", "请先登录");
				boolean current = "0".equals(p.get("state"));
				JSONArray arr = new JSONArray();
				List<JSONObject> rows = s.table(k[1]);
				for (int i = rows.size() - 1; i >= 0; i--)
					if (m.getString("cid").equals(rows.get(i).optString("cid"))
							&& current == CURRENT.contains(rows.get(i).optString("status")))
						arr.put(out(rows.get(i), k));
				return Backend.ok("10000", arr.length() > 0 ? "查询成功" : "还没有" + (current ? "当前" : "历史") + "订单哦", arr);
			});
			// the member's own order, or one that the member serves (vcid)
			b.on("member", k[0] + "details", p -> {
				JSONObject m = s.member(p), o = s.find(k[1], k[2], p.get(k[3]));
				if (m == null || o == null || !m.getString("cid").equals(o.optString("cid"))
						&& !m.getString("cid").equals(o.optString("vcid")))
					return Backend.fail("20003", "订单不存在");
				return Backend.ok("10000", "查询成功", new JSONArray().put(out(o, k)));
			});
			b.on("member", k[0] + "cancel", p -> {
				JSONObject o = own(s, p, k);
				if (o == null)
					return Backend.fail("20003", "订单不存在");
				if (!Arrays.asList(k[6].split(",")).contains(o.optString("status")))
					return Backend.fail("20004", "订单" + o.optString("status") + "，不能取消");
				o.put("status", "已取消");
				return Backend.ok("10000", "订单已取消", "");
			});
			// score: the average of the three ratings; commnet: the comment
			b.on("member", k[0] + "score", p -> {
				JSONObject o = own(s, p, k);
				if (o == null)
					return Backend.fail("20003", "订单不存在");
				if (!k[7].equals(o.optString("status")) || !o.optString("isshowpl").isEmpty())
					return Backend.fail("20005", "该订单不能评价");
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				int score = Integer.parseInt(p.get("score"));
				o.put("isshowpl", "1").put("pjscore", score).put("commnet", p.get("commnet")).put("evatime", now);
				if (k[0].equals("mall"))
					s.table("scores").add(new JSONObject().put("sid", o.optString("sid")).put("cid", o.getString("cid"))
							.put("code", o.optString("oradercode")).put("name", o.optString("proname"))
							.put("ctname", o.optString("stname")).put("score", score)
							.put("evaluation", p.get("commnet")).put("evatime", now));
				return Backend.ok("10000", "评价成功", "");
			});
		}
	}

	private static JSONObject own(Store s, java.util.Map<String, String> p, String[] k) {
		JSONObject m = s.member(p), o = s.find(k[1], k[2], p.get(k[3]));
		return m != null && o != null && m.optString("cid").equals(o.optString("cid")) ? o : null;
	}

	/** The row as the readers read it: every field they ask for, photos as image1..3, the ride's note as message. */
	static JSONObject out(JSONObject row, String[] k) throws Exception {
		JSONObject o = new JSONObject(row.toString());
		for (int i = 1; i <= 3; i++)
			o.put("image" + i, row.optString("hpic" + i));
		o.put("message", row.optString("rmessae"));
		for (String f : k[4].split(","))
			if (o.isNull(f))
				o.put(f, "");
		for (String f : k[5].split(","))
			if (!f.isEmpty() && o.isNull(f))
				o.put(f, 0);
		return o;
	}
}
