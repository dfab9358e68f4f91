package com.mivedex.tuyun.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.ConfromServiceActivity;
import com.mivedex.tuyun.activity.HomeActivity;
import com.mivedex.tuyun.activity.HomeActivityTest;
import com.mivedex.tuyun.activity.MessageCenterActivity;
import com.mivedex.tuyun.activity.MyServiceActivity;
import com.mivedex.tuyun.util.YingDaConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest extends AppRun {

	@Test
	public void shownSetsFlagAndClickedOpensTitledScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		YingDaConfig config = YingDaConfig.getInstance(app);
		HomeActivity home = HomeActivityTest.home("13800000001", "123456");// registers the member with push
		HomeActivityTest.map(home);
		// an order notice sets no dot; any other message does, and tells the home screen
		XGPushManager.deliver(app, "show", "示例出行-订单变更", "订单已变更", "");
		waitFor(() -> true);
		assertFalse(config.getHasPushMsg("pubshmsgnum"));
		XGPushManager.deliver(app, "show", "系统消息", "新版本上线", "{}");
		waitFor(() -> config.getHasPushMsg("pubshmsgnum"));
		waitFor(() -> home.findViewById(R.id.home_left_bottom_newmessgae).getVisibility() == View.VISIBLE);

		assertEquals(MyServiceActivity.class.getName(), clicked(app, "示例出行-订单变更").getComponent().getClassName());
		assertEquals(ConfromServiceActivity.class.getName(), clicked(app, "示例出行-订单取消").getComponent().getClassName());
		Intent other = clicked(app, "系统消息");
		assertEquals(MessageCenterActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("{\"k\":1}", other.getStringExtra("msg"));
	}

	private static Intent clicked(Application app, String title) throws Exception {
		XGPushManager.deliver(app, "click", title, "", "{\"k\":1}");
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}
}
