/*
 * Tests the share screen. It fakes installed apps in Robolectric's package manager: two packages,
 * plus an SMS activity that accepts ACTION_SEND. The test checks that the screen shows a 400-pixel
 * QR code and that each share button starts an ACTION_SEND with the share text, aimed at the right
 * package or component. Buttons whose app is missing only show a toast.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends AppRun {

	@Test
	public void qrCodeAndSharesToInstalledApps() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Installing these packages lets the screen find WeChat and Weibo as present.
		for (String app : new String[] { "com.tencent.mm", "com.sina.weibo" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			pm.installPackage(info);
		}
		// SMS takes ACTION_SEND of audio/*, as the screen asks
		ComponentName mms = new ComponentName("com.android.mms", "com.android.mms.ComposeMessageActivity");
		// The activity and its filter are both registered so the package manager can resolve a
		// send intent to it.
		pm.addActivityIfNotPresent(mms);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("audio/*");
		pm.addIntentFilterForActivity(mms, filter);

		ShareActivity a = Robolectric.setupActivity(ShareActivity.class);
		// The QR code bitmap must be 400 pixels wide.
		assertEquals(400, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_qrcode)).getDrawable()).getBitmap().getWidth());
		// Buttons 1 and 2 both go to WeChat, button 4 to Weibo and button 3 to the SMS component;
		// button 6 names no package.
		assertEquals("com.tencent.mm", shared(a, R.id.share_1).getPackage());
		assertEquals("com.tencent.mm", shared(a, R.id.share_2).getPackage());
		assertEquals("com.sina.weibo", shared(a, R.id.share_4).getPackage());
		assertEquals(mms, shared(a, R.id.share_3).getComponent());
		assertNull(shared(a, R.id.share_6).getPackage());
		// Button 5's app is not installed, so it shows a toast instead.
		a.findViewById(R.id.share_5).performClick();
		assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatNotInstalled() throws Exception {
		// With nothing installed, the WeChat button shows its own message and starts nothing.
		ShareActivity a = Robolectric.setupActivity(ShareActivity.class);
		a.findViewById(R.id.share_1).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static Intent shared(ShareActivity a, int id) {
		// shared clicks the button and reads the next intent started on the application; it fails
		// unless the intent is ACTION_SEND carrying the share text.
		a.findViewById(id).performClick();
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		assertEquals(YingDaConfig.WEIXIN_SHARE_TEXT, in.getStringExtra(Intent.EXTRA_TEXT));
		return in;
	}
}
