// Part of the backend stand-in (see Backend): the member's messages (tuyun_api/other msglist, msgdetails).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesApi {

	static void register(final Backend b) {
		final Store s = b.store;
		// messages to everybody (cid "") and to this member, newest first, page by page
		b.on("other", "msglist", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			JSONArray all = new JSONArray();
			for (JSONObject row : s.table("messages"))
				if (visible(row, m))
					all.put(row);
			int n = Integer.parseInt(p.get("pnum")), from = (Integer.parseInt(p.get("page")) - 1) * n;
			JSONArray page = new JSONArray();
			for (int i = all.length() - 1 - from; i >= 0 && page.length() < n; i--)
				page.put(all.get(i));
			return page.length() == 0 ? Backend.fail("20002", "暂无消息") : Backend.ok("10000", "查询成功", page);
		});
		b.on("other", "msgdetails", p -> {
			JSONObject m = s.member(p), row = s.find("messages", "msgid", p.get("msgid"));
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			return row == null || !visible(row, m) ? Backend.fail("20002", "该消息不存在")
					: Backend.ok("10000", "查询成功", new JSONArray().put(row));
		});
	}

	private static boolean visible(JSONObject row, JSONObject m) throws Exception {
		return row.getString("cid").isEmpty() || row.getString("cid").equals(m.getString("cid"));
	}
}
