// Part of the backend stand-in (see Backend): tuyun_api/verify, a provider's side of the orders: the lists of the
// orders that it serves (vcid), and the verification of a customer's order from the QR code that the customer shows.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class VerifyApi {

	// per kind of MyServiceApi.KINDS: the names that the provider's lists read = the row's field
	private static final String[] ALIASES = { "scode=oradercode",
			"id=helpid,hlogo=htypelogo,hphone=custphone,name=custname,haddress=place,htime=helptime,hcode=helpcode",
			"id=rideid,dealcustomer=spendtime,code=ridecode" };

	static void register(final Backend b) {
		final Store s = b.store;
		for (int i = 0; i < 3; i++) {
			final String[] k = MyServiceApi.KINDS[i], aliases = ALIASES[i].split(",");
			// flag "0": current orders, "1": history; newest first, pnum a page
			b.on("verify", k[0] + "list", p -> {
				JSONObject m = s.member(p);
				if (m == null)
					return Backend.fail("20001", "请先登录");
				boolean current = "0".equals(p.get("flag"));
				int pnum = Integer.parseInt(p.get("pnum")), skip = (Integer.parseInt(p.get("page")) - 1) * pnum;
				JSONArray arr = new JSONArray();
				List<JSONObject> rows = s.table(k[1]);
				for (int j = rows.size() - 1; j >= 0 && arr.length() < pnum; j--) {
					JSONObject r = rows.get(j);
					if (m.getString("cid").equals(r.optString("vcid"))
							&& current == MyServiceApi.CURRENT.contains(r.optString("status")) && skip-- <= 0) {
						JSONObject o = MyServiceApi.out(r, k);
						for (String a : aliases)
							o.put(a.split("=")[0], r.optString(a.split("=")[1]));
						arr.put(o);
					}
				}
				return Backend.ok("10000", arr.length() > 0 ? "查询成功" : "还没有" + (current ? "当前" : "历史") + "订单哦", arr);
			});
			// cid/custpass: the customer's, vid: the order, from the QR code; vname: the verifying provider's cid
			b.on("verify", k[0] + "verify", p -> {
				JSONObject m = s.member(p), o = s.find(k[1], k[2], p.get("vid"));
				if (m == null || o == null || !m.getString("cid").equals(o.optString("cid")))
					return Backend.fail("20003", "二维码无效");
				if (!o.optString("vcid").equals(p.get("vname")))
					return Backend.fail("20006", "该订单不由您服务");
				if (!MyServiceApi.CURRENT.contains(o.optString("status")))
					return Backend.fail("20007", "订单" + o.optString("status") + "，不能再次验证");
				o.put("status", k[7]).put("vtime", p.get("vtime"));
				return Backend.ok("10000", "验证成功", "");
			});
		}
	}
}
