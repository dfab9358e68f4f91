/*
 * Tests the merchant list as the member, after a location fix, because the list shows distances.
 * It checks the default order by distance, the refusal of an empty search, and the sort, type and
 * area filters, each narrowing the list, driven through the popup list by pick. It then opens one
 * merchant and one of its free goods. shown turns the visible rows into one string to compare.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends AppRun {

	@Test
	public void filtersMerchantsAndOpensOneWithItsGoods() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		MyApplication.getInstance().startLocation();
		// The rows carry distances, so the list screen opens only once a latitude has been set.
		waitFor(() -> MyApplication.LAT != 0);
		ShopListActivity a = Robolectric.setupActivity(ShopListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.shoplist_list);
		// startsWith allows more rows after the three checked, which appear nearest first: 1km,
		// 4km, 6km.
		waitFor(() -> shown(list).startsWith("途运洗车中心 距离：1km,泉城汽车保养店 距离：4km,历城汽修厂 距离：6km,"));
		a.findViewById(R.id.shoplist_search).performClick();
		assertEquals("请输入检索信息", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.shoplist_paixu, 0); // 人气最高
		waitFor(() -> shown(list).startsWith("泉城汽车保养店 距离：4km,途运洗车中心 距离：1km,历城汽修厂 距离：6km,"));
		// The type filter removes the wash centre, leaving exactly two rows.
		pick(a, R.id.shoplist_type, 2); // 维修保养
		waitFor(() -> shown(list).equals("泉城汽车保养店 距离：4km,历城汽修厂 距离：6km,"));
		pick(a, R.id.shoplist_area, 5); // 历城区
		waitFor(() -> shown(list).equals("历城汽修厂 距离：6km,"));
		// Position 1 is the first merchant after the header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity info = open(nextStarted(a));
		assertEquals("历城汽修厂 距离：6km 0531-88880003", text(info, R.id.shopinfo_name) + " "
				+ text(info, R.id.shopinfo_distance) + " " + text(info, R.id.shopinfo_tel));
		// The points tab fills first; byText searches the whole window's view tree.
		waitFor(() -> Shops2Test.byText(info.getWindow().getDecorView(), "四轮定位") != null); // the points tab
		ListView goods = (ListView) info.findViewById(R.id.fragment_shopstab_list); // the free tab
		waitFor(() -> Shops2Test.byText(goods, "免费安全检测") != null);
		goods.performItemClick(goods.getChildAt(1), 1, 0);
		Intent good = nextStarted(info);
		assertEquals(GoodInfoActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("s7", good.getStringExtra("id"));
	}

	/**
	 * Clicks the filter button, then taps the chosen item in the popup that opened most recently.
	 */
	private static void pick(Activity a, int filter, int item) {
		a.findViewById(filter).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list_list)).performItemClick(null, item, 0);
	}

	/** The merchants shown: name and distance of each row. */
	private static String shown(ListView list) {
		String s = "";
		// Only rows with a name view are counted, so the header is skipped; rows off screen are
		// not children and are not counted.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_wd_name);
			if (name != null)
				s += name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.item_wd_distance)).getText() + ",";
		}
		return s;
	}
}
