/*
 * Tests the ride detail screen, opened as the member through MyServiceActivityTest.detail with
 * type 1. ride waits until the cancel button is visible before returning. The tests check the QR
 * code dialog, cancelling an open ride (status becomes 已取消), and rating a finished ride, all
 * checked against the rideorders table.
 */
package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.MyServiceActivityTest.detail;
import static com.mivedex.tuyun.activity.MyServiceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyServiceDetail3ActivityTest extends AppRun {

	@Test
	public void showsRideWithQrCodeAndCancels() throws Exception {
		MyServiceDetail3Activity a = ride("701");
		assertEquals("用车人数：2人", text(a, R.id.servicedetail3_peonumber));
		// The QR button opens a dialog whose image must hold a drawable.
		a.findViewById(R.id.servicedetail3_qrcode).performClick();
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qrcode_img)).getDrawable());
		a.findViewById(R.id.servicedetail3_cancel).performClick();
		// The screen closes after the cancel request succeeds, so the store is checked only after
		// that.
		waitFor(a::isFinishing);
		assertEquals("已取消", backend.store.find("rideorders", "rideid", "701").getString("status"));
	}

	@Test
	public void rateFinishedRide() throws Exception {
		MyServiceDetail3Activity a = ride("702");
		// For a finished ride the cancel button opens the rating popup; only a comment is entered,
		// with no rating bar.
		a.findViewById(R.id.servicedetail3_cancel).performClick();
		((EditText) a.pop.getContentView().findViewById(R.id.pop_pingjia_text)).setText("准时");
		a.pop.getContentView().findViewById(R.id.pop_pingjia_commit).performClick();
		waitFor(() -> a.findViewById(R.id.servicedetail3_cancel).getVisibility() == View.GONE);
		JSONObject o = backend.store.find("rideorders", "rideid", "702");
		// The stored row must have isshowpl set to 1 and the comment in commnet.
		assertEquals("1 准时", o.get("isshowpl") + " " + o.get("commnet"));
	}

	private static MyServiceDetail3Activity ride(String id) throws Exception {
		MyServiceDetail3Activity a = detail(MyServiceDetail3Activity.class, id, 1);
		// A visible cancel button means the ride has loaded and the button has been set up for the
		// ride's state.
		waitFor(() -> a.findViewById(R.id.servicedetail3_cancel).getVisibility() == View.VISIBLE);
		return a;
	}
}
