/*
 * Exercises ConfromServiceActivity as a provider. The test seeds extra mall orders, counts the
 * rows of each pager tab, loads a second page, switches to history and follows a row to a detail
 * screen. list finds a tab's ListView through its pager fragment's tag, and rows and row read
 * counts and first-row text from that list's adapter. Every check therefore goes through the
 * adapters rather than the views laid out on screen.
 */
package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.MyServiceActivityTest.login;
import static com.mivedex.tuyun.activity.MyServiceActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfromServiceActivityTest extends AppRun {

	@Test
	public void providerListsPagedCurrentThenHistoryAndRowOpensReadOnly() throws Exception {
		login(true);
		// Nine copies of order 501, with ids 90 to 98, are appended so that tab 0 has enough rows
		// to need a second page.
		for (int i = 0; i < 9; i++)
			backend.store.table("mallorders").add(new JSONObject(backend.store.find("mallorders", "oraderid", "501")
					.toString()).put("oraderid", "9" + i));
		ConfromServiceActivity a = Robolectric.setupActivity(ConfromServiceActivity.class);
		waitFor(() -> rows(a, 0) == 10 && rows(a, 2) == 1 && list(a, 1).getVisibility() == View.GONE);
		assertEquals("SF201611030001 张三 2026-11-03 08:00 乘车人数：2 备注：有两个行李箱", row(a, 2, R.id.renzheng2_item_no)
				+ " " + row(a, 2, R.id.renzheng2_item_peoname) + " " + row(a, 2, R.id.renzheng2_item_time) + " "
				+ row(a, 2, R.id.renzheng2_peoNum) + " " + row(a, 2, R.id.renzheng2_beizhu));
		// With the header at position 0 and ten rows at 1 to 10, position 11 is the load-more
		// footer; clicking it brings in an eleventh row.
		list(a, 0).getAdapter().getView(11, null, list(a, 0)).performClick();
		waitFor(() -> rows(a, 0) == 11);

		// After the switch, tab 0 and tab 1 each list one history row, and the button's label
		// turns to 当前.
		a.findViewById(R.id.confromservice_goto_history).performClick();
		waitFor(() -> rows(a, 0) == 1 && rows(a, 1) == 1);
		assertEquals("当前", text(a, R.id.confromservice_goto_history));
		assertEquals("XC201610200002", row(a, 0, R.id.myservice_item_no));
		ListView mall = list(a, 0);
		// The navigation button of this row ends in the 商家经纬度获取失败 toast.
		mall.getAdapter().getView(1, null, mall).findViewById(R.id.myservice_item_map).performClick(); // 导航
		assertEquals("商家经纬度获取失败", ShadowToast.getTextOfLatestToast());
		assertEquals("QZ201610210002 张三 电话：13800000001", row(a, 1, R.id.quizhuservice_item_no) + " "
				+ row(a, 1, R.id.quizhuservice_item_peoname) + " " + row(a, 1, R.id.quizhuservice_item_tel));
		// Position 1 is the first row under the header; its detail screen opens with id 602 and
		// type 0.
		list(a, 1).performItemClick(null, 1, 1);
		Intent next = nextStarted(a);
		assertEquals(MyServiceDetail2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("602 0", next.getStringExtra("id") + " " + next.getIntExtra("type", -1));
	}

	/**
	 * FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>, so
	 * tab is the page index; the fragment must already have a view.
	 */
	static ListView list(ConfromServiceActivity a, int tab) {
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.confromservice_viewpage + ":" + tab).getView()
				.findViewById(R.id.fragment_shopstab_list);
	}

	/** The tab's rows, less the list's header and load-more footer. */
	static int rows(ConfromServiceActivity a, int tab) {
		// -1 tells a tab whose adapter is not set yet apart from an empty list, whose count of 2
		// gives 0; ten rows mean an adapter count of 12.
		return list(a, tab).getAdapter() == null ? -1 : list(a, tab).getAdapter().getCount() - 2;
	}

	/**
	 * Position 1 is the first row under the header, built fresh through getView so it does not
	 * depend on what is laid out.
	 */
	private static String row(ConfromServiceActivity a, int tab, int id) {
		ListView l = list(a, tab);
		return ((TextView) l.getAdapter().getView(1, null, l).findViewById(id)).getText().toString();
	}
}
