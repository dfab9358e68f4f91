/*
 * Robolectric tests of the splash and login screens. The splash must start the login screen. A
 * good login starts the home screen and stores the member's profile in YingDaConfig. A wrong
 * password shows the server's reason with no screen started and no cid stored, and a malformed
 * phone or password is refused by a toast. login builds a fresh LoginActivity, fills both fields
 * and taps the button, then returns at once, so each caller decides whether to wait for a reply.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {

	@Test
	public void splashLeadsToLogin() throws Exception {
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
		// getComponent is read directly, so the splash must start an explicit intent naming the
		// login class.
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void loginSavesProfileAndOpensHome() throws Exception {
		LoginActivity a = login("13900000002", "654321");
		Intent next = nextStarted(a);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		YingDaConfig config = YingDaConfig.getInstance(a);
		assertEquals("2", config.getUserInfo("cid"));
		assertEquals("李四汽车服务", config.getUserInfo("alname"));
		assertEquals(0, config.getUSER_IDENTITY());
		// the login is remembered: the fields are prefilled next time
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13900000002", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsReasonAndStays() throws Exception {
		LoginActivity a = login("13800000001", "1234567");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The failed login starts no screen, and the next line checks that it stored no member id.
		assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
		assertEquals("", YingDaConfig.getInstance(a).getUserInfo("cid"));
	}

	@Test
	public void badPhoneOrPasswordIsRefusedBeforeSending() throws Exception {
		// Ten digits fail the phone check, and a 5-character password fails the 6-to-16 rule. Each
		// toast is read right after the tap with no wait, because the refusal comes before any
		// request is sent.
		login("1380000000", "123456");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		login("13800000001", "12345");
		assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
	}

	private static LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_name)).setText(phone);
		((EditText) a.findViewById(R.id.login_pwd)).setText(pwd);
		a.findViewById(R.id.login_login).performClick();
		return a;
	}
}
