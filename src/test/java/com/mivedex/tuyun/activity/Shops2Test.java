package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Shops2Test extends AppRun {

	@Test
	public void showsPointsTabsGoodsAndLinks() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		Activity a = Robolectric.setupActivity(Shops2Activity.class);
		waitFor(() -> "500".equals(text(a, R.id.shops_mycode)));
		waitFor(() -> "洗车".equals(text(a, R.id.shops_xiche)));
		waitFor(() -> byText(a.getWindow().getDecorView(), "精致洗车") != null);
		waitFor(() -> byText(a.getWindow().getDecorView(), "小保养套餐") != null); // the second tab's, whose answer may come later
		((View) byText(a.getWindow().getDecorView(), "精致洗车").getParent()).performClick();
		Intent good = nextStarted(a);
		assertEquals(GoodInfoActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("s1", good.getStringExtra("id"));
		assertEquals(500, good.getIntExtra("score", 0));
		int[] links = { R.id.shops_mycodeclick, R.id.shops_jifenguizeClick, R.id.shop_search, R.id.shop2_more };
		Class<?>[] to = { MineIntegralActivity.class, JifenGZActivity.class, ShopSearchActivity.class, ShopListActivity.class };
		for (int i = 0; i < links.length; i++) {
			a.findViewById(links[i]).performClick();
			assertEquals(to[i].getName(), nextStarted(a).getComponent().getClassName());
		}
	}

	/** The shown TextView under root with this text, or null. */
	static TextView byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = byText(((ViewGroup) root).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}
}
