/*
 * Exchanges mall goods for points through GoodInfoActivity and checks the outcome both on screen
 * and in backend.store. exchange opens the screen with a good id and a score, waits for the good's
 * details, and confirms. waitDialog then waits for the alert that carries the expected message.
 * One test follows a successful exchange to its order detail; the other lowers the stored balance
 * below the score the screen was given.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodInfoTest extends AppRun {

	@Test
	public void exchangeSpendsPointsAndOpensTheOrder() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		GoodInfoActivity a = exchange("s1", 500);
		AlertDialog done = waitDialog("兑换成功");
		List<JSONObject> orders = backend.store.table("mallorders");
		// The new order is the last row appended to mallorders.
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("精致洗车", order.getString("proname"));
		assertEquals("1", order.getString("cid"));
		assertEquals("2", order.getString("vcid"));
		assertEquals("待使用", order.getString("status"));
		JSONObject m = backend.store.find("members", "cid", "1");
		// The member's integral ends at 200, and the last points row records the 300 that were
		// spent.
		assertEquals(200, m.getInt("integral"));
		JSONObject spent = backend.store.table("points").get(backend.store.table("points").size() - 1);
		assertEquals("支出 300 兑换精致洗车", spent.getString("itype") + " " + spent.getString("quantity") + " " + spent.getString("iname"));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = nextStarted(a);
		assertEquals(MyServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		// The order detail opens with the new order's oraderid as its id.
		assertEquals(order.getString("oraderid"), next.getStringExtra("id"));
	}

	@Test
	public void tooFewPointsIsRefusedAndNothingSpent() throws Exception {
		nextStarted(loginAs("13900000002", "654321"));
		// the screen was given 80 points, but 50 of them were spent elsewhere meanwhile
		backend.store.find("members", "cid", "2").put("integral", 30);
		exchange("s5", 80);
		waitDialog("积分不足，兑换失败");
		// The unchanged balance and the absence of any mall order for cid 2 show that the refusal
		// recorded nothing.
		assertEquals(30, backend.store.find("members", "cid", "2").getInt("integral"));
		assertEquals(0, backend.store.table("mallorders").stream().filter(o -> o.optString("cid").equals("2")).count());
	}

	/** Opens the good as the mall does, waits for its details, and exchanges it (confirmed). */
	private static GoodInfoActivity exchange(String sid, int score) throws Exception {
		GoodInfoActivity a = (GoodInfoActivity) open(new Intent().setClassName("com.mivedex.tuyun",
				GoodInfoActivity.class.getName()).putExtra("id", sid).putExtra("score", score));
		// Waiting for the name ensures the good's details have loaded before the exchange button
		// is pressed.
		waitFor(() -> text(a, R.id.goodinfo_name).length() > 0);
		a.findViewById(R.id.goodinfo_duihuan).performClick();
		// The latest dialog is the confirmation opened by the goodinfo_duihuan click; its commit
		// button sends the exchange.
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		return a;
	}

	private static AlertDialog waitDialog(String message) throws Exception {
		// The message is matched, not only the presence of a dialog, because an earlier alert
		// would otherwise satisfy the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
