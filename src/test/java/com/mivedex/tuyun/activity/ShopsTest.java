package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends AppRun {

	@Test
	public void oldMallOpensAndLinksToTheRules() throws Exception {
		ShopsActivity a = Robolectric.setupActivity(ShopsActivity.class);
		a.findViewById(R.id.shops_jifenguizeClick).performClick();
		assertEquals(JifenGZActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
