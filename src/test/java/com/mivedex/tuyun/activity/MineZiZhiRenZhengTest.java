/*
 * Robolectric test of the qualification list. The account starts with one entry, and the add
 * screen is started for a result. A service type is chosen and confirmed, and once that result is
 * handed back, the list reloads to two entries with the new type second.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ZiZhiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MineZiZhiRenZhengTest extends AppRun {

	@Test
	public void addedQualificationShowsInTheList() throws Exception {
		nextStarted(loginAs("13900000002", "654321"));
		MineZiZhiRenZhengActivity list = Robolectric.setupActivity(MineZiZhiRenZhengActivity.class);
		ListView lv = list.findViewById(R.id.zizhirenzheng_lv);
		waitFor(() -> lv.getAdapter() != null);
		// This account starts with one qualification, so the new one is expected at index 1.
		assertEquals(1, lv.getAdapter().getCount());
		list.findViewById(R.id.zizhirenzheng_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		MineZiZhiAddActivity a = (MineZiZhiAddActivity) open(add.intent);
		Spinner types = a.findViewById(R.id.zizhi_add_servertype);
		waitFor(() -> types.getAdapter() != null);
		// Choosing position 2 loads that type's intro; waiting for it keeps the add tap from
		// running before the choice has taken effect.
		types.setSelection(2);
		waitFor(() -> text(a, R.id.zizhirenzhengadd_intro).equals("提供车辆维修服务，需有维修资质。"));
		a.findViewById(R.id.zizhi_add_add).performClick();
		waitFor(a::isFinishing);
		// The add screen's result code is fed back by hand under the same intent, because
		// Robolectric does not route it.
		shadowOf(list).receiveResult(add.intent, shadowOf(a).getResultCode(), null);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("维修", ((ZiZhiBean) lv.getAdapter().getItem(1)).type);
	}
}
