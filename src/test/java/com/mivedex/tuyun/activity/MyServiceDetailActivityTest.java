/*
 * Tests the mall order detail screen, which mall opens through MyServiceActivityTest.detail and
 * waits on until the shop name is filled. As the member (type 1) it checks price, QR code,
 * dialling, navigation, cancelling, a cancel that the server refuses, and a rating that reaches
 * the scores table. As the provider (type 0) it checks that the member buttons are hidden. An
 * order id missing from the store shows the failure toast for the address.
 */
package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.MyServiceActivityTest.detail;
import static com.mivedex.tuyun.activity.MyServiceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyServiceDetailActivityTest extends AppRun {

	@Test
	public void showsOrderWithQrCodeCallAndNavigation() throws Exception {
		MyServiceDetailActivity a = mall("501", 1);
		assertEquals("免费", text(a, R.id.myservice_detail_price));
		a.findViewById(R.id.servicedetail_qrcode).performClick();
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qrcode_img)).getDrawable());
		a.findViewById(R.id.myservice_detail_callphone).performClick();
		// The dial intent is taken from the application's queue of started activities, not from
		// the activity's.
		assertEquals("tel:13900000002",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		a.findViewById(R.id.myservice_detail_address).performClick();
		assertEquals(BNDemoGuideActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void cancelMovesOrderToHistory() throws Exception {
		MyServiceDetailActivity a = mall("503", 1);
		// For an order that is not finished, this button cancels instead of submitting a rating.
		a.findViewById(R.id.myservice_detail_pingji_tijiao).performClick();
		waitFor(a::isFinishing);
		assertEquals("已取消", backend.store.find("mallorders", "oraderid", "503").getString("status"));
	}

	@Test
	public void cancelOfAnOrderUsedMeanwhileIsRefused() throws Exception {
		// Copies order 501 by turning it into text and parsing it back, then stores the copy as
		// 504.
		JSONObject o = new JSONObject(backend.store.find("mallorders", "oraderid", "501").toString());
		backend.store.table("mallorders").add(o.put("oraderid", "504"));
		MyServiceDetailActivity a = mall("504", 1);
		// o is the same object held in the store, so the order becomes finished after the screen
		// loaded it as open.
		o.put("status", "已完成");
		a.findViewById(R.id.myservice_detail_pingji_tijiao).performClick();
		// The refusal shows as a toast and the screen stays open.
		waitFor(() -> "订单已完成，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void rateFinishedOrderReachesOutletRatings() throws Exception {
		MyServiceDetailActivity a = mall("502", 1);
		((RatingBar) a.findViewById(R.id.myservice_detail_pingjia_all_rb)).setRating(5);
		((RatingBar) a.findViewById(R.id.myservice_detail_pingjia_all_taidu)).setRating(4);
		((RatingBar) a.findViewById(R.id.myservice_detail_pingjia_all_zhiliang)).setRating(3);
		((EditText) a.findViewById(R.id.myservice_detail_pingji)).setText("洗得很干净");
		// Ratings 5, 4 and 3 are set with a comment; the rating panel hides once the submission is
		// stored.
		a.findViewById(R.id.myservice_detail_pingji_tijiao).performClick();
		waitFor(() -> a.findViewById(R.id.myservice_detail_pingjia).getVisibility() == View.GONE);
		JSONObject s = backend.store.find("scores", "code", "XC201610200002");
		// The score row is found by the order's code and must hold shop s3, member 1, score 4 and
		// the comment.
		assertEquals("s3 1 4 洗得很干净", s.get("sid") + " " + s.get("cid") + " " + s.get("score") + " " + s.get("evaluation"));
	}

	@Test
	public void providerViewHidesMemberButtons() throws Exception {
		MyServiceDetailActivity a = mall("501", 0);
		// Type 0 hides both the member's button row and the QR code button.
		assertEquals(View.GONE, a.findViewById(R.id.myservice_commit_linear).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.servicedetail_qrcode).getVisibility());
	}

	@Test
	public void addressOfAnOrderNotLoadedSaysSo() throws Exception {
		// Order 999 is not in the store, so mall's wait for a name would never end; the screen is
		// opened directly instead.
		MyServiceDetailActivity a = detail(MyServiceDetailActivity.class, "999", 1);
		a.findViewById(R.id.myservice_detail_address).performClick();
		assertEquals("审核地址经纬度获取失败", ShadowToast.getTextOfLatestToast());
	}

	private static MyServiceDetailActivity mall(String id, int type) throws Exception {
		MyServiceDetailActivity a = detail(MyServiceDetailActivity.class, id, type);
		// The name text stays empty until the order arrives.
		waitFor(() -> text(a, R.id.myservice_detail_name).length() > 0);
		return a;
	}
}
