/*
 * Tests sign-up and password reset, which both use the same phone, code and password fields,
 * filled in by the helper fill. start keeps each controller, and destroy tears the screens down
 * after each test. The tests check that a new member is stored with the referrer and can log in,
 * that a wrong code or unequal passwords are refused, and that a reset password replaces the old
 * one.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppRun {

	@Test
	public void registerCreatesMemberWhoCanLogIn() throws Exception {
		// A null code means fill types the code the gateway actually sent.
		RegisterActivity a = fill(start(RegisterActivity.class), "13700000007", null, "abc123", "abc123");
		type(a, R.id.register_tuijian, "13800000001");
		a.findViewById(R.id.register_register).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The referrer's phone typed into register_tuijian is stored as the new member's inviting
		// field.
		assertEquals("13800000001", backend.store.find("members", "mobile", "13700000007").getString("inviting"));
		nextStarted(loginAs("13700000007", "abc123"));
	}

	@Test
	public void wrongCodeOrDifferentPasswordsAreRefused() throws Exception {
		RegisterActivity a = fill(start(RegisterActivity.class), "13700000008", "000000", "abc123", "abc123");
		a.findViewById(R.id.register_register).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// A null phone skips asking for a new code, so fill reuses the code already stored for the
		// phone in the field.
		fill(a, null, null, "abc123", "abc124").findViewById(R.id.register_register).performClick();
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
		// Neither refusal moves on to another screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void passwordResetReplacesTheOld() throws Exception {
		ForgetPwdActivity a = fill(start(ForgetPwdActivity.class), "13800000001", null, "newpwd1", "newpwd1");
		a.findViewById(R.id.forgetpwd_register).performClick();
		waitFor(a::isFinishing);
		// Logging in with the old password must fail with a toast and start nothing.
		LoginActivity old = loginAs("13800000001", "123456");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(old).getNextStartedActivity());
		nextStarted(loginAs("13800000001", "newpwd1"));
	}

	/**
	 * Each started screen's controller, kept so that destroy can run its lifecycle to the end.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	private <T extends BaseActivity> T start(Class<T> c) {
		// setup takes the activity through create, start and resume; the controller is kept so the
		// screen can later be destroyed.
		ActivityController<T> controller = Robolectric.buildActivity(c).setup();
		started.add(controller);
		return controller.get();
	}

	/** Destroyed, the screens stop the code's countdown, which would otherwise tick into later tests. */
	@After
	public void destroy() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	/** Asks for a code when phone is given, then enters the code (null: the one the SMS gateway sent) and the passwords. */
	private static <T extends BaseActivity> T fill(T a, String phone, String code, String pwd, String again) throws Exception {
		if (phone != null) {
			type(a, R.id.f_register_phone, phone);
			a.findViewById(R.id.btn_getyzm).performClick();
			waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Looks up the code stored for the phone shown in the field, so a code must already have
		// been requested for that phone.
		String sent = backend.store.find("smscodes", "phone", text(a, R.id.f_register_phone)).getString("code");
		type(a, R.id.f_register_yzm, code == null ? sent : code);
		type(a, R.id.f_register_pwd, pwd);
		type(a, R.id.f_register_pwd_again, again);
		return a;
	}
}
