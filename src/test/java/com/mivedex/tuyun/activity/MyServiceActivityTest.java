/*
 * Robolectric tests of the order list screen, whose pager holds three tabs (0, 1, 2) that fill in
 * the background from the in-memory backend store. Each test logs in first, because the tab
 * contents depend on who is logged in, and uses waitFor to poll until the tabs have loaded. The
 * helpers list, rows and row find a tab's ListView through the fragment tag the pager gives it,
 * then read its adapter. login and detail are static so the detail-screen test classes can call
 * them too.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest extends AppRun {

	@Test
	public void tabsListCurrentThenHistoryAndRowsAct() throws Exception {
		// Clearing the picture of order 501 gives the first tab a row with no picture, which the
		// recycled-view check below needs.
		backend.store.find("mallorders", "oraderid", "501").put("prodpic", "");
		login(false);
		MyServiceActivity a = Robolectric.setupActivity(MyServiceActivity.class);
		// Counts exclude the header row, so this waits for two current orders in tab 0 and one in
		// each of tabs 1 and 2.
		waitFor(() -> rows(a, 0) == 2 && rows(a, 1) == 1 && rows(a, 2) == 1);
		assertEquals("XC201611050003", row(a, 0, R.id.myservice_item_no));
		// Position 1 is the first data row because position 0 is the header; a null convert view
		// makes the adapter build a new row.
		View reused = list(a, 0).getAdapter().getView(1, null, list(a, 0));
		ImageView pic = (ImageView) reused.findViewById(R.id.myservice_item_img);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
		// Passing the row view back as the convert view recycles it, so the next assertion checks
		// that the adapter removes the bitmap it set before.
		list(a, 0).getAdapter().getView(2, reused, list(a, 0)); // an order without a picture
		assertFalse(pic.getDrawable() instanceof BitmapDrawable);
		assertEquals("待接单", row(a, 1, R.id.quizhuservice_item_state));
		list(a, 0).getAdapter().getView(1, null, list(a, 0)).findViewById(R.id.myservice_item_map).performClick();
		assertEquals(BNDemoGuideActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		// The same button switches between current and history, and its label changes to 当前 once
		// history is showing.
		a.findViewById(R.id.myservice_goto_history).performClick();
		// The click comes before the history reload finishes, so the started intent carries the id
		// of the row still on screen, 601.
		list(a, 1).performItemClick(null, 1, 1); // while the tab reloads
		assertEquals("601", nextStarted(a).getStringExtra("id"));
		waitFor(() -> "QZ201610210002".equals(row(a, 1, R.id.quizhuservice_item_no)) && rows(a, 0) == 1
				&& "SF201610150002".equals(row(a, 2, R.id.shunfengservice_item_no)));
		assertEquals("当前", text(a, R.id.myservice_goto_history));
		assertEquals("已完成", row(a, 0, R.id.myservice_item_state));
		// The third tab holds rides, so clicking one opens MyServiceDetail3Activity.
		list(a, 2).performItemClick(null, 1, 1);
		Intent next = nextStarted(a);
		assertEquals(MyServiceDetail3Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("702", next.getStringExtra("id"));
	}

	@Test
	public void emptyTabShowsReasonAndBroadcastReloadsIt() throws Exception {
		login(true);
		MyServiceActivity a = Robolectric.setupActivity(MyServiceActivity.class);
		waitFor(() -> list(a, 1).getVisibility() == View.GONE);
		assertEquals("还没有当前订单哦", ((TextView) ((View) list(a, 1).getParent())
				.findViewById(R.id.myservice_nomessage_text)).getText().toString());
		backend.store.table("helporders").add(new JSONObject().put("helpid", "9").put("cid", "2")
				.put("status", "待接单").put("helpcode", "QZ9"));
		a.sendBroadcast(new Intent(YingDaConfig.MYSERVICE_BROADCASTRECEIVER).putExtra("id", "2"));
		waitFor(() -> rows(a, 1) == 1);
		assertEquals("QZ9", row(a, 1, R.id.quizhuservice_item_no));
		waitFor(() -> list(a, 0).getVisibility() == View.GONE);
	}

	@Test
	public void olderScreensOpen() throws Exception {
		HistoryServiceActivity h = Robolectric.setupActivity(HistoryServiceActivity.class);
		waitFor(() -> ((ListView) h.findViewById(R.id.fragment_shopstab_list)).getChildCount() > 1);
		CommentActivity c = Robolectric.setupActivity(CommentActivity.class);
		c.findViewById(R.id.comment_back).performClick();
		assertTrue(c.isFinishing());
	}

	/** Logs in through the login screen as the member (cid 1) or the provider (cid 2). */
	static void login(boolean provider) throws Exception {
		nextStarted(provider ? loginAs("13900000002", "654321") : loginAs("13800000001", "123456"));
	}

	/** Opens a detail screen of the order, once logged in. */
	static <T extends Activity> T detail(Class<T> c, String id, int type) throws Exception {
		// Type 0 logs in as the provider and any other type as the member;
		// providerViewHidesMemberButtons depends on this.
		login(type == 0);
		// open starts the screen with the order id and type as extras, and the cast returns it as
		// the class asked for.
		return c.cast(open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id).putExtra("type", type)));
	}

	/**
	 * The pager tags each page fragment "android:switcher:<pager id>:<position>", so tab is the
	 * page index, and that fragment must already be created.
	 */
	private static ListView list(MyServiceActivity a, int tab) {
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.myservice_viewpage + ":" + tab).getView()
				.findViewById(R.id.fragment_shopstab_list);
	}

	private static int rows(MyServiceActivity a, int tab) {
		// Returns -1 while the adapter is unset, so a wait for 0 or more rows cannot pass before
		// the tab loads; for example, a header plus two orders gives a count of 3 and 2 rows.
		return list(a, tab).getAdapter() == null ? -1 : list(a, tab).getAdapter().getCount() - 1;
	}

	/** A view's text in the tab's first row. */
	private static String row(MyServiceActivity a, int tab, int id) {
		ListView l = list(a, tab);
		// Builds a fresh view for position 1, the first row after the header.
		return ((TextView) l.getAdapter().getView(1, null, l).findViewById(id)).getText().toString();
	}
}
