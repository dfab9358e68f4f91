/*
 * Tests the settings screen. One test covers the version check against the backend, the update
 * download link, the help list, and dialling the contact number. The other checks that logging out
 * finishes every open screen, clears the stored user, stops push delivery and shows an empty login
 * form.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppRun {

	@Test
	public void versionUpdateHelpAndContact() throws Exception {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		// The label changes only after the backend reports a newer version, so the test waits for
		// it.
		waitFor(() -> text(a, R.id.setting_codetv).equals("检测到新的版本"));
		assertEquals("版本1.0", text(a, R.id.setting_versoncode));
		a.findViewById(R.id.setting_checkversion).performClick();
		// The update button opens the download link from the version reply.
		assertEquals("http://www.example.com/tuyun/tuyun-2.apk", nextStarted(a).getDataString());
		a.findViewById(R.id.setting_help).performClick();
		ListView help = open(nextStarted(a)).findViewById(R.id.help_list);
		// The adapter count includes the list header, hence five questions plus one.
		assertEquals(5 + 1, help.getAdapter().getCount()); // the questions and the list's head
		a.findViewById(R.id.setting_contactus).performClick();
		assertEquals("tel:" + YingDaConfig.TELNUM, shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void logoutClosesScreensAndOpensLogin() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		HelpActivity other = Robolectric.setupActivity(HelpActivity.class);
		// Registering push for the other screen lets the test check below that logout turns push
		// delivery off.
		XGPushManager.registerPush(other, "1");
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		a.findViewById(R.id.setting_exit).performClick();
		// Logging out must finish screens other than the settings screen too.
		assertTrue(other.isFinishing() && a.isFinishing());
		assertEquals("", YingDaConfig.getInstance(a).getUserInfo("cid"));
		assertFalse(XGPushManager.deliver(other, "text", "t", "c", ""));
		// The login screen that opens after logout shows no saved user name.
		assertEquals("", text(open(nextStarted(a)), R.id.login_name));
	}
}
