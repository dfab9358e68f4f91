package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppRun {

	@Test
	public void versionUpdateHelpAndContact() throws Exception {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		TextView state = a.findViewById(R.id.setting_codetv);
		waitFor(() -> state.getText().toString().equals("检测到新的版本"));
		assertEquals("版本1.0", ((TextView) a.findViewById(R.id.setting_versoncode)).getText().toString());
		a.findViewById(R.id.setting_checkversion).performClick();
		assertEquals("http://www.example.com/tuyun/tuyun-2.apk", nextStarted(a).getDataString());
		a.findViewById(R.id.setting_help).performClick();
		ListView help = open(nextStarted(a)).findViewById(R.id.help_list);
		assertEquals(5 + 1, help.getAdapter().getCount()); // the questions and the list's head
		a.findViewById(R.id.setting_contactus).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:" + YingDaConfig.TELNUM, dial.getDataString());
	}

	@Test
	public void logoutClosesScreensAndOpensLogin() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.registerPush(app, "1");
		HelpActivity other = Robolectric.setupActivity(HelpActivity.class);
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		a.findViewById(R.id.setting_exit).performClick();
		assertTrue(other.isFinishing() && a.isFinishing());
		assertEquals("", YingDaConfig.getInstance(a).getUserInfo("cid"));
		assertFalse(XGPushManager.deliver(app, "text", "t", "c", ""));
		assertEquals("", ((EditText) open(nextStarted(a)).findViewById(R.id.login_name)).getText().toString());
	}
}
