package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends AppRun {

	@Test
	public void newPasswordReplacesTheOld() throws Exception {
		ForgetPwdActivity a = RegisterTest.fill(Robolectric.setupActivity(ForgetPwdActivity.class), "13800000001", null, "newpwd1", "newpwd1");
		a.findViewById(R.id.forgetpwd_register).performClick();
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		LoginActivity old = loginAs("13800000001", "123456");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(old).getNextStartedActivity());
		nextStarted(loginAs("13800000001", "newpwd1"));
	}
}
