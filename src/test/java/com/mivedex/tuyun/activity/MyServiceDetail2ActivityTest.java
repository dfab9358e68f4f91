/*
 * Tests the help-request detail screen, opened as the member with type 1 through
 * MyServiceActivityTest.detail. help waits until the cancel button is visible, which shows that
 * the order has loaded. The tests cover photo popups, a QR code that appears only after the
 * request is accepted, cancelling, and rating a finished request, and they check each result in
 * the backend's helporders table.
 */
package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.MyServiceActivityTest.detail;
import static com.mivedex.tuyun.activity.MyServiceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyServiceDetail2ActivityTest extends AppRun {

	@Test
	public void showsRequestWithLargePhotosQrCodeAndCancels() throws Exception {
		MyServiceDetail2Activity a = help("601");
		assertEquals("车牌号：鲁A12345", text(a, R.id.servicedetail2_carcode));
		ImageView img2 = (ImageView) a.findViewById(R.id.servicedetail2_img2);
		img2.performClick();
		// Tapping a thumbnail opens a dialog that shows the same drawable object, not a copy.
		ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_bitimg_img);
		assertSame(img2.getDrawable(), big.getDrawable());
		// Tapping the large image moves on to the next photo, img3.
		big.performClick();
		assertSame(((ImageView) a.findViewById(R.id.servicedetail2_img3)).getDrawable(), big.getDrawable());
		assertEquals(View.GONE, a.findViewById(R.id.servicedetail2_qrcode).getVisibility()); // waiting: no code yet
		// The screen reads the status only when it loads, so the test changes the stored status
		// and opens the screen again.
		backend.store.find("helporders", "helpid", "601").put("status", "已接单");
		a = help("601");
		a.findViewById(R.id.servicedetail2_qrcode).performClick();
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qrcode_img)).getDrawable());
		a.findViewById(R.id.servicedetail2_cancel).performClick();
		waitFor(a::isFinishing);
		assertEquals("已取消", backend.store.find("helporders", "helpid", "601").getString("status"));
	}

	@Test
	public void rateFinishedRequest() throws Exception {
		MyServiceDetail2Activity a = help("602");
		// On a finished request the cancel button opens the rating popup, held in the activity's
		// pop field, instead of cancelling.
		a.findViewById(R.id.servicedetail2_cancel).performClick();
		View pop = a.pop.getContentView();
		((RatingBar) pop.findViewById(R.id.pop_pingjia_rat1)).setRating(4);
		((EditText) pop.findViewById(R.id.pop_pingjia_text)).setText("来得很快");
		pop.findViewById(R.id.pop_pingjia_commit).performClick();
		// The button is hidden once the rating is saved, which tells the test the write has
		// finished.
		waitFor(() -> a.findViewById(R.id.servicedetail2_cancel).getVisibility() == View.GONE);
		JSONObject o = backend.store.find("helporders", "helpid", "602");
		// With the bar set to 4, the stored row must hold isshowpl 1, pjscore 1 and the typed
		// comment in commnet.
		assertEquals("1 1 来得很快", o.get("isshowpl") + " " + o.get("pjscore") + " " + o.get("commnet"));
	}

	private static MyServiceDetail2Activity help(String id) throws Exception {
		MyServiceDetail2Activity a = detail(MyServiceDetail2Activity.class, id, 1);
		waitFor(() -> a.findViewById(R.id.servicedetail2_cancel).getVisibility() == View.VISIBLE);
		return a;
	}
}
