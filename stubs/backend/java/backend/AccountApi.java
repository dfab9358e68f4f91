// Part of the backend stand-in (see Backend): the member's account (tuyun_api/member, other, system).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
		// the SMS gateway: keeps the code that the app made for the phone and "sends" it (prints it)
		b.on("login", "verifycode", p -> {
			String phone = Store.des(p.get("phone"));
			boolean known = s.find("members", "mobile", phone) != null;
			if (known == "0".equals(p.get("state")))
				return Backend.fail("20003", known ? "该手机号已注册" : "该手机号未注册");
			s.table("smscodes").add(new JSONObject().put("phone", phone).put("code", p.get("code")));
			System.out.println("[sms] " + phone + ": 您的验证码是" + p.get("code"));
			return Backend.ok("10000", "验证码已发送", new JSONArray());
		});
		// a new member for a phone that got a code; answers its profile
		b.on("login", "register", p -> {
			String phone = Store.des(p.get("phone"));
			if (s.find("smscodes", "phone", phone) == null || s.find("members", "mobile", phone) != null)
				return Backend.fail("20004", "请先获取验证码");
			s.table("smscodes").remove(s.find("smscodes", "phone", phone));
			JSONObject m = new JSONObject().put("cid", s.nextId()).put("mobile", phone)
					.put("password", Store.des(p.get("password"))).put("inviting", Store.des(p.get("inviting")))
					.put("integral", 0).put("registerdate", now());
			for (String f : "alname,custsex,custlogo,realstatus,realname,licenseno,qq,custmobile2,vin,begindate,enddate,openid".split(","))
				m.put(f, "");
			s.table("members").add(m.put("custlevel", "1").put("iddep", "1").put("isservice", "0").put("ismall", "0"));
			return Backend.ok("10000", "注册成功", new JSONArray().put(m));
		});
		// a new password for a phone that got a code
		b.on("login", "retrieve", p -> {
			String phone = Store.des(p.get("phone"));
			JSONObject m = s.find("members", "mobile", phone);
			if (m == null || s.find("smscodes", "phone", phone) == null)
				return Backend.fail("20004", "请先获取验证码");
			s.table("smscodes").remove(s.find("smscodes", "phone", phone));
			m.put("password", Store.des(p.get("password")));
			return Backend.ok("10000", "密码修改成功", new JSONArray());
		});
		// one profile field: ckey as the app names it, stored under the profile's field name
		b.on("member", "custupdate", p -> {
			JSONObject m = s.member(p);
			String f = p.get("ckey").replace("logo", "custlogo").replace("sex", "custsex").replace("mobile2", "custmobile2");
			if (m == null || !m.has(f))
				return Backend.fail("20001", "修改失败");
			m.put(f, p.get("cvalue"));
			return Backend.ok("10000", "修改成功", new JSONArray());
		});
		// real-name verification: the member waits for review
		b.on("member", "realname", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			m.put("realstatus", "待审核").put("cardname", p.get("cardname")).put("cardno", p.get("cardno"))
					.put("positive", p.get("positive")).put("negative", p.get("negative"));
			return Backend.ok("10000", "提交成功，请等待审核", new JSONArray());
		});
		// qualification (service) types; id and name are also the help request's types
		b.on("system", "authrule", p -> Backend.ok("10000", "查询成功", new JSONArray(s.table("authrules"))));
		b.on("member", "authlist", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			JSONArray a = new JSONArray();
			for (JSONObject row : s.table("auths"))
				if (row.getString("cid").equals(m.getString("cid")))
					a.put(row);
			return Backend.ok("10000", a.length() == 0 ? "您还没有资质认证" : "查询成功", a);
		});
		b.on("member", "addauth", p -> {
			JSONObject m = s.member(p), rule = s.find("authrules", "id", p.get("authrule"));
			if (m == null || rule == null)
				return Backend.fail("20001", "提交失败");
			s.table("auths").add(new JSONObject().put("aid", s.nextId()).put("cid", m.getString("cid"))
					.put("arule", rule.getString("name")).put("astatus", "待审核").put("adate", p.get("appdate")));
			return Backend.ok("10000", "提交成功，请等待审核", new JSONArray());
		});
		// the member's points history, newest first, page by page
		b.on("member", "intelist", p -> {
			JSONObject m = s.member(p);
			if (m == null)
				return Backend.fail("20001", "请重新登录");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.table("points"))
				if (row.getString("cid").equals(m.getString("cid")))
					rows.add(0, row);
			int n = Integer.parseInt(p.get("pnum")), from = (Integer.parseInt(p.get("page")) - 1) * n;
			return Backend.ok("10000", "查询成功",
					new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size()))));
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Adds a row to the member's points history and changes the total by quantity (income) or -quantity. */
	static void addPoints(Store s, JSONObject m, String name, int quantity) throws Exception {
		m.put("integral", m.getInt("integral") + quantity);
		s.table("points").add(new JSONObject().put("cid", m.getString("cid")).put("iname", name)
				.put("itype", quantity >= 0 ? "收入" : "支出").put("quantity", String.valueOf(Math.abs(quantity)))
				.put("idate", now()));
	}
}
