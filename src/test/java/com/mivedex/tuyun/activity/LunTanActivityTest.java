/*
 * Robolectric tests that the forum screen loads its fixed page into its WebView on start, and that
 * a title extra in the starting intent is shown in the header.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunTanActivityTest extends AppRun {

	@Test
	public void opensForumInWebView() {
		LunTanActivity a = Robolectric.setupActivity(LunTanActivity.class);
		WebView web = a.findViewById(R.id.luntan_webview);
		assertEquals("http://buluo.qq.com/mobile/barindex.html?_wv=1027&_bid=128&from=pc&bid=255866", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void showsTitleItIsGiven() {
		// buildActivity with an intent is used because setupActivity would start the screen with
		// no title extra.
		LunTanActivity a = Robolectric.buildActivity(LunTanActivity.class, new Intent().putExtra("title", "车友论坛")).setup().get();
		assertEquals("车友论坛", text(a, R.id.head_title));
	}
}
