/*
 * Robolectric tests of the claims list screen. The first logs in, waits for an approved claim row,
 * opens its detail screen and checks the type line, the visible money row, the amount, and that
 * tapping the second photo shows the same drawable in a dialog. The second adds ten claim rows,
 * makes one later page fail on a lost network, and checks that the list stays visible and the same
 * page loads on the next try.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiPeiActivityTest extends AppRun {

	@Test
	public void approvedClaimShowsItsProgressPhotosAndMoney() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		LiPeiActivity a = Robolectric.setupActivity(LiPeiActivity.class);
		ListView list = a.findViewById(R.id.lipei_list);
		waitFor(() -> shows(list, "鲁A12345") && shows(list, "已通过"));
		// With a null view and id 0, only the position reaches the item listener.
		list.performItemClick(null, 1, 0);
		LiPeiInfoActivity info = (LiPeiInfoActivity) open(nextStarted(a));
		assertEquals("出险类别：用车无忧", text(info, R.id.lipeiinfo_chuxiantype));
		assertEquals(View.VISIBLE, info.findViewById(R.id.lipeiinfo_money_linear).getVisibility());
		assertTrue(shows(info.getWindow().getDecorView(), "1200元"));
		ImageView img2 = info.findViewById(R.id.lipeiinfo_img2);
		img2.performClick();
		ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.pop_bitimg_img);
		assertSame(img2.getDrawable(), shown.getDrawable());
	}

	@Test
	public void laterPageLostToNetworkKeepsListAndIsLoadedAgain() throws Throwable {
		nextStarted(loginAs("13800000001", "123456"));
		withTenMoreRows("claims", "cid", "clicencno", () -> {
			LiPeiActivity a = Robolectric.setupActivity(LiPeiActivity.class);
			ListView list = a.findViewById(R.id.lipei_list);
			waitFor(() -> shows(list, "鲁B00009"));
			int shown = list.getCount();
			networkLost(() -> {
				a.onLoadMore();
				return a;
			});
			assertEquals(View.VISIBLE, list.getVisibility());
			a.onLoadMore();
			// Exactly one row more than before the failure means the page that failed was fetched
			// on the retry.
			waitFor(() -> list.getCount() == shown + 1);
		});
	}
}
