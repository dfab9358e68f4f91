/*
 * Robolectric test of the points screen. It seeds eleven spending rows and a balance of 390 for
 * member 1, then checks the balance, a first page of ten rows, the rest arriving through the
 * load-more footer, and the income and spending filters.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.customview.CustomListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineIntegralTest extends AppRun {

	@Test
	public void pointsAndPagedHistoryByFilter() throws Exception {
		for (int i = 0; i < 11; i++)
			backend.store.table("points").add(new JSONObject().put("cid", "1").put("iname", "兑换" + i).put("itype", "支出")
					.put("quantity", "10").put("idate", "2026-11-02 10:00:" + (10 + i)));
		backend.store.find("members", "cid", "1").put("integral", 390);
		nextStarted(loginAs("13800000001", "123456"));
		MineIntegralActivity a = Robolectric.setupActivity(MineIntegralActivity.class);
		CustomListView lv = a.findViewById(R.id.jifenmingxi_lv);
		waitFor(() -> lv.getAdapter() != null && text(a, R.id.jifenmingxi_jifen).equals("390"));
		assertEquals(10 + 2, lv.getCount()); // with the list's head and foot
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick(); // load more
		// 12 rows are the eleven added here plus one already in the store, the only one the income
		// filter keeps.
		waitFor(() -> lv.getCount() == 12 + 2);
		a.findViewById(R.id.jifenmingxi_rb_shouru).performClick();
		assertEquals(1 + 2, lv.getCount());
		a.findViewById(R.id.jifenmingxi_rb_zhichu).performClick();
		assertEquals(11 + 2, lv.getCount());
	}
}
