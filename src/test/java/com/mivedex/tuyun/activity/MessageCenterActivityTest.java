/*
 * Robolectric tests of the message center. After a login, the list shows the member's messages and
 * clears the pending-push flag, and a row tap starts the detail screen with the message id, whose
 * content then loads. The second test adds ten messages and checks that a next page lost to a
 * network failure is fetched on the next load-more. The first test logs in by hand and waits for
 * the cid to be stored, while the second uses loginAs.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.MessageBean;
import com.mivedex.tuyun.util.YingDaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends AppRun {

	@Test
	public void listClearsFlagAndOpensDetail() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		YingDaConfig config = YingDaConfig.getInstance(login);
		// Waiting for cid 1 makes sure the login reply was stored before the flag is set and the
		// list opens.
		waitFor(() -> config.getUserInfo("cid").equals("1"));
		// Set to true here, so the assertion below shows the list screen cleared it.
		config.putHasPushMsg(true);

		MessageCenterActivity a = Robolectric.setupActivity(MessageCenterActivity.class);
		ListView list = a.findViewById(R.id.messagecener_list);
		waitFor(() -> list.getAdapter() != null);
		// the header is row 0; member 1 sees the messages to everybody and its own, newest first (not member 2's)
		assertEquals(3, list.getAdapter().getCount() - 2);
		assertEquals("积分商城上新", ((MessageBean) list.getItemAtPosition(1)).title);
		assertEquals("实名认证提醒", ((MessageBean) list.getItemAtPosition(2)).title);
		assertFalse(config.getHasPushMsg("pubshmsgnum"));

		// Position 3, after header row 0, is the third and oldest of the member's messages.
		list.performItemClick(null, 3, 3);
		Intent next = nextStarted(a);
		assertEquals("m1", next.getStringExtra("id"));
		MessageInfo info = (MessageInfo) open(next);
		TextView body = info.findViewById(R.id.messageinfo_context);
		// The body fills in only after the detail request returns, so title and time are checked
		// after this wait.
		waitFor(() -> body.length() > 0);
		assertEquals("欢迎使用途运", ((TextView) info.findViewById(R.id.messageinfo_title)).getText().toString());
		assertEquals("2026-11-01 09:00:00", ((TextView) info.findViewById(R.id.messageinfo_time)).getText().toString());
		assertEquals("洗车、保养、救援，一键预约。", body.getText().toString());
	}

	@Test
	public void laterPageLostToNetworkIsLoadedAgain() throws Throwable {
		nextStarted(loginAs("13800000001", "123456"));
		withTenMoreRows("messages", "msgid", null, () -> {
			MessageCenterActivity a = Robolectric.setupActivity(MessageCenterActivity.class);
			ListView list = a.findViewById(R.id.messagecener_list);
			waitFor(() -> list.getAdapter() != null);
			networkLost(() -> {
				a.onLoadMore();
				return a;
			});
			a.onLoadMore();
			// the ten new messages, then the member's three older ones
			waitFor(() -> list.getAdapter().getCount() - 2 == 13);
		});
	}
}
