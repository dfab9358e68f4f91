/*
 * Tests goods search as the member. An empty query is refused with a toast. A query padded with
 * spaces still finds the matching goods and leaves out the others. Tapping a result opens its page
 * with the item's id and score as extras.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest extends AppRun {

	@Test
	public void findsGoodsByNameAndOpensOne() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		ShopSearchActivity a = Robolectric.setupActivity(ShopSearchActivity.class);
		View root = a.getWindow().getDecorView();
		a.findViewById(R.id.shopsearch_search).performClick();
		assertEquals("您还没有输入搜索信息哟~", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.shopsearch_edit)).setText(" 洗车 ");
		// The query has spaces before and after it and must still match.
		a.findViewById(R.id.shopsearch_search).performClick();
		waitFor(() -> Shops2Test.byText(root, "免费洗车体验") != null);
		// Goods whose names do not match, such as 打蜡套餐, are left out.
		assertNull(Shops2Test.byText(root, "打蜡套餐"));
		((View) Shops2Test.byText(root, "免费洗车体验").getParent()).performClick();
		// The title's parent row is what takes the click.
		Intent good = nextStarted(a);
		assertEquals("s2", good.getStringExtra("id"));
		// The item's score, 500, is passed along as an int extra.
		assertEquals(500, good.getIntExtra("score", 0));
	}
}
