// Part of the backend stand-in (see Backend): the member's account (tuyun_api/member, other, system).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountApi {

	static void register(final Backend b) {
		final Store s = b.store;
		// my points, and today's income and spending from the points history
		b.on("member", "intetoday", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int in = 0, out = 0;
			for (JSONObject row : s.table("points"))
				if (row.getString("cid").equals(m.getString("cid")) && row.getString("idate").startsWith(today)) {
					if (row.getString("itype").equals("收入"))
						in += row.getInt("quantity");
					else
						out += row.getInt("quantity");
				}
			return Backend.ok("10000", "查询成功", new JSONArray().put(new JSONObject()
					.put("integral", m.getInt("integral")).put("integralin", in).put("integralout", out)));
		});
		// the newest app version
		b.on("other", "appkey", p -> Backend.ok("10000", "查询成功", new JSONArray().put(s.table("version").get(0))));
	}

	/** Adds a row to the member's points history and changes the total by quantity (income) or -quantity. */
	static void addPoints(Store s, JSONObject m, String name, int quantity) throws Exception {
		m.put("integral", m.getInt("integral") + quantity);
		s.table("points").add(new JSONObject().put("cid", m.getString("cid")).put("iname", name)
				.put("itype", quantity >= 0 ? "收入" : "支出").put("quantity", String.valueOf(Math.abs(quantity)))
				.put("idate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}
}
