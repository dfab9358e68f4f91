package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppRun {

	@Test
	public void registerCreatesMemberWhoCanLogIn() throws Exception {
		RegisterActivity a = fill(Robolectric.setupActivity(RegisterActivity.class), "13700000007", null, "abc123", "abc123");
		((EditText) a.findViewById(R.id.register_tuijian)).setText("13800000001");
		a.findViewById(R.id.register_register).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		JSONObject m = backend.store.find("members", "mobile", "13700000007");
		assertEquals("13800000001", m.getString("inviting"));
		assertEquals(m.getString("cid"), YingDaConfig.getInstance(a).getUserInfo("cid"));
		nextStarted(loginAs("13700000007", "abc123"));
	}

	@Test
	public void wrongCodeOrDifferentPasswordsAreRefused() throws Exception {
		RegisterActivity a = fill(Robolectric.setupActivity(RegisterActivity.class), "13700000008", "000000", "abc123", "abc123");
		a.findViewById(R.id.register_register).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		fill(a, null, null, "abc123", "abc124");
		a.findViewById(R.id.register_register).performClick();
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(backend.store.find("members", "mobile", "13700000008"));
	}

	/** Asks for a code when phone is given, then enters the code (null: the one the SMS gateway sent) and the passwords. */
	static <T extends BaseActivity> T fill(T a, String phone, String code, String pwd, String again) throws Exception {
		if (phone != null) {
			((EditText) a.findViewById(R.id.f_register_phone)).setText(phone);
			a.findViewById(R.id.btn_getyzm).performClick();
			waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		}
		String sent = backend.store.find("smscodes", "phone", ((EditText) a.findViewById(R.id.f_register_phone)).getText().toString()).getString("code");
		((EditText) a.findViewById(R.id.f_register_yzm)).setText(code == null ? sent : code);
		((EditText) a.findViewById(R.id.f_register_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.f_register_pwd_again)).setText(again);
		return a;
	}
}
