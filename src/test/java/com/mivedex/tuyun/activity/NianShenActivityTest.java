/*
 * Tests the annual-inspection booking flow: the list screen, the station info screen it opens, and
 * the add-booking form. The member has a booking on record and the provider starts with none, so
 * the tests log in as whichever account the case needs. The booking list pages through onLoadMore,
 * and one test checks that a failed page leaves the list in place and loads again later. The form
 * refuses an empty plate or phone and adds no row.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NianShenActivityTest extends AppRun {

	@Test
	public void bookingShowsStationToCallAndNavigateTo() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		NianShenActivity a = Robolectric.setupActivity(NianShenActivity.class);
		ListView list = a.findViewById(R.id.nianshen_list);
		waitFor(() -> shows(list, "车牌号：鲁A12345") && shows(list, "已通过"));
		// Position 1 is the first booking, after the list header.
		list.performItemClick(null, 1, 0);
		// open starts the captured intent as a real activity so its views can be checked.
		Activity info = open(nextStarted(a));
		assertTrue(shows(info.getWindow().getDecorView(), "历下区机动车检测站"));
		info.findViewById(R.id.niansheninfo_tel).performClick();
		assertEquals("tel:053180000001", nextStarted(info).getDataString());
		info.findViewById(R.id.niansheninfo_address).performClick();
		assertEquals(BNDemoGuideActivity.class.getName(), nextStarted(info).getComponent().getClassName());
	}

	@Test
	public void newBookingWithContactIsListed() throws Exception {
		nextStarted(loginAs("13900000002", "654321"));
		NianShenActivity a = Robolectric.setupActivity(NianShenActivity.class);
		waitFor(() -> "暂无年审预约".equals(text(a, R.id.nianshen_nomsgtv)));
		// With no bookings, tapping the empty-state text opens the add form.
		a.findViewById(R.id.nianshen_nomsgtv).performClick();
		Intent in = nextStarted(a);
		Activity add = open(in);
		// The form comes pre-filled with the provider's plate and phone.
		assertEquals("鲁A54321 13900000002", text(add, R.id.addnianshen_carcode) + " " + text(add, R.id.addnianshen_tel));
		((EditText) add.findViewById(R.id.addnianshen_linkedman)).setText("李四");
		// This button picks the day two days after today; the expected date adds 2 × 86400000 ms
		// to now and uses the same format.
		add.findViewById(R.id.addnianshen_after).performClick();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		assertEquals(day, text(add, R.id.addnianshen_date));
		((Spinner) add.findViewById(R.id.addnianshen_time)).setSelection(5);
		// After time slot 5 is chosen, the stored veritime must read the date followed by 16:00.
		add.findViewById(R.id.addnianshen_commit).performClick();
		waitFor(add::isFinishing);
		assertEquals(day + " 16:00", backend.store.find("limiteds", "realname", "李四").get("veritime"));
		// The form's result code is handed back to the list screen by hand, which makes the list
		// reload and show the new booking.
		shadowOf(a).receiveResult(in, shadowOf(add).getResultCode(), null);
		ListView list = a.findViewById(R.id.nianshen_list);
		waitFor(() -> shows(list, "联系人：李四") && shows(list, "待审核"));
	}

	@Test
	public void laterPageLostToNetworkKeepsListAndIsLoadedAgain() throws Throwable {
		nextStarted(loginAs("13800000001", "123456"));
		withTenMoreRows("limiteds", "id", "licenceno", () -> {
			NianShenActivity a = Robolectric.setupActivity(NianShenActivity.class);
			ListView list = a.findViewById(R.id.nianshen_list);
			// The list shows 鲁B00009 once the first page has loaded.
			waitFor(() -> shows(list, "车牌号：鲁B00009"));
			int shown = list.getCount();
			// onLoadMore runs while the network is down; the list must stay visible and not be
			// swapped for the empty-state text.
			networkLost(() -> {
				a.onLoadMore();
				return a;
			});
			assertEquals(View.VISIBLE, list.getVisibility());
			a.onLoadMore();
			// A second try after the network returns adds one row to the list.
			waitFor(() -> list.getCount() == shown + 1);
		});
	}

	@Test
	public void emptyPlateOrPhoneIsRefused() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		Activity add = Robolectric.setupActivity(AddNianShenActivity.class);
		// The table size is recorded first so the end of the test can show that no refused submit
		// added a row.
		int before = backend.store.table("limiteds").size();
		((EditText) add.findViewById(R.id.addnianshen_carcode)).setText("");
		add.findViewById(R.id.addnianshen_commit).performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addnianshen_carcode)).setText("鲁A12345");
		((EditText) add.findViewById(R.id.addnianshen_tel)).setText("");
		add.findViewById(R.id.addnianshen_commit).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.store.table("limiteds").size());
	}
}
