// Part of the backend stand-in (see Backend): tuyun_api/login.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginApi {

	static void register(final Backend b) {
		final Store s = b.store;
		// phone and password arrive DES-encoded (the profile refresh sends the stored password as is); answers the profile
		b.on("login", "login", p -> {
			JSONObject m = s.find("members", "mobile", Store.des(p.get("phone")));
			if (m == null || !m.getString("password").equals(p.get("password"))
					&& !m.getString("password").equals(Store.des(p.get("password"))))
				return Backend.fail("20001", "手机号或密码错误");
			return Backend.ok("10000", "登录成功", new JSONArray().put(m));
		});
	}
}
