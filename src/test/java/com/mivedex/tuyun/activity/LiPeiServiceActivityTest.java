/*
 * Robolectric tests of the new-claim form, which openForm reaches from the claims list. openForm
 * stores both the list activity and the intent that started the form, so backToList can later hand
 * the form's result back to that list. Car claims get their place from the map screen and fill
 * photo slots through photo. photo walks the gallery-then-crop chain and writes a real PNG where
 * the crop intent asks. Electricity claims get their place from a hand-built result intent.
 * Submissions are checked in the backend's claims table through submitted, and refusals by an
 * unchanged table size and the latest toast.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LiPeiServiceActivityTest extends AppRun {
	/**
	 * Set by openForm on every call and read by backToList, so backToList must run after openForm
	 * in the same test.
	 */
	private LiPeiActivity list;
	/**
	 * Intent that started the form; the list receives the form's result under this intent.
	 */
	private Intent form;

	@Test
	public void carClaimWithPlaceAndPhotosIsListed() throws Exception {
		LiPeiServiceActivity f = openForm("13900000002", "654321", R.id.yongche_type);
		// The list's first load has finished with its empty message, so the pending row awaited
		// later can only be the claim submitted here.
		waitFor(() -> text(list, R.id.lipei_nomsgtv).equals("暂无理赔记录"));
		// Contact and phone fields come prefilled from the logged-in account.
		assertEquals("李四 13900000002", text(f, R.id.yongche_linkedman) + " " + text(f, R.id.yongche_telnum));
		((EditText) f.findViewById(R.id.yongche_carcode)).setText("鲁A99999");
		((Spinner) f.findViewById(R.id.yongche_type)).setSelection(1);
		f.findViewById(R.id.yongche_location).performClick();
		Intent geo = nextStarted(f);
		Activity map = open(geo);
		((MapView) map.findViewById(R.id.mapview)).getMap().performMapClick(new LatLng(36.66, 117.02));
		// Runs any work the map click queued on the main looper, so it has finished before the
		// confirm button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.head_right).performClick();
		// Robolectric does not pass results between activities on its own, so the map's result
		// code and intent are fed to the form by hand under the intent that started the map.
		shadowOf(f).receiveResult(geo, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// A pick made by tapping the map shows the LatLng's toString, not an address.
		assertEquals(new LatLng(36.66, 117.02).toString(), text(f, R.id.yongche_location));
		LinearLayout pics = f.findViewById(R.id.yongchepics);
		// Fills slots 0 to 2; the third slot's upload is later expected as cpic3.
		for (int i = 0; i < 3; i++)
			photo(f, pics.getChildAt(i).findViewById(R.id.photo_item_img), i);
		f.findViewById(R.id.yongche_commit).performClick();
		JSONObject c = submitted("鲁A99999");
		// cltype 1 goes with car claims, ctype follows the spinner's position 1, and the latitude
		// comes from the map tap above.
		assertEquals("1 刮擦 李四 36.66", c.get("cltype") + " " + c.get("ctype") + " " + c.get("cname") + " " + c.get("clatitude"));
		// The third photo's upload name must resolve to a file held by the backend store.
		assertNotNull(backend.store.file(c.getString("cpic3")));
		backToList();
	}

	@Test
	public void electricityClaimIsListed() throws Exception {
		LiPeiServiceActivity f = openForm("13800000001", "123456", R.id.yongdian_type);
		f.findViewById(R.id.lipeiservice_yongdian).performClick();
		((EditText) f.findViewById(R.id.yongdian_carcode)).setText("3701002003");
		((EditText) f.findViewById(R.id.yongdian_linkedman)).setText("张三");
		f.findViewById(R.id.yongdian_location).performClick();
		// A cancelled pick with no data must leave the location button working for the second
		// attempt below.
		shadowOf(f).receiveResult(nextStarted(f), Activity.RESULT_CANCELED, null); // backed out of the map picker
		f.findViewById(R.id.yongdian_location).performClick();
		// Result code 1 with lat, lon and address extras; the address, not the coordinates, is
		// expected in caddress.
		shadowOf(f).receiveResult(nextStarted(f), 1, new Intent().putExtra("lat", 36.6).putExtra("lon", 117.1)
				.putExtra("address", "济南市高新区舜华路"));
		f.findViewById(R.id.yongdian_commit).performClick();
		JSONObject c = submitted("3701002003");
		// cltype 2 goes with electricity claims, and ctype is the type the spinner holds by
		// default, since none is chosen.
		assertEquals("2 线路故障 济南市高新区舜华路", c.get("cltype") + " " + c.get("ctype") + " " + c.get("caddress"));
		backToList();
	}

	@Test
	public void missingPlateOrPhotoIsRefused() throws Exception {
		LiPeiServiceActivity f = openForm("13900000002", "654321", R.id.yongche_type);
		// Taken before any attempt; both refusals below must leave the count unchanged.
		int before = backend.store.table("claims").size();
		f.findViewById(R.id.yongche_commit).performClick();
		// An empty plate is refused first, before photos are checked.
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.yongche_carcode)).setText("鲁A54321");
		((TextView) f.findViewById(R.id.yongche_location)).setText("济南市历下区");
		// With plate and location filled, the missing front photo is what blocks the submit.
		f.findViewById(R.id.yongche_commit).performClick();
		assertEquals("前景图片上传失败，请重新选择正面图片", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.store.table("claims").size());
	}

	@Test
	public void carClaimWithNoClaimTypesIsNotSent() throws Exception {
		// The live list from the store is edited in place so the form sees the change; all keeps a
		// copy for restoring.
		List<JSONObject> types = backend.store.table("claimtypes");
		List<JSONObject> all = new ArrayList<JSONObject>(types);
		// Drops every claim type whose flag is 1, leaving the car form's spinner with nothing to
		// pick.
		types.removeIf(t -> t.optString("flag").equals("1"));
		try {
			LiPeiServiceActivity f = openForm("13900000002", "654321", R.id.yongche_type);
			int before = backend.store.table("claims").size();
			((EditText) f.findViewById(R.id.yongche_carcode)).setText("鲁A54321");
			((TextView) f.findViewById(R.id.yongche_location)).setText("济南市历下区");
			f.findViewById(R.id.yongche_commit).performClick();
			// No claim is added, even though plate and location are filled.
			assertEquals(before, backend.store.table("claims").size());
		} finally {
			// Runs even when an assertion above fails, so the store's type list gets its original
			// rows back.
			types.clear();
			types.addAll(all);
		}
	}

	@Test
	public void leavingTheFormAnswers200() throws Exception {
		LiPeiServiceActivity f = openForm("13800000001", "123456", R.id.yongche_type);
		f.findViewById(R.id.lipeiservice_back).performClick();
		// 200 is also the code backToList feeds the list to make it reload.
		assertEquals(200, shadowOf(f).getResultCode());
	}

	/** Logs in, opens the claims list and from it the new-claim screen, once its claim types came. */
	private LiPeiServiceActivity openForm(String phone, String pwd, int types) throws Exception {
		nextStarted(loginAs(phone, pwd));
		list = Robolectric.setupActivity(LiPeiActivity.class);
		list.findViewById(R.id.lipei_add).performClick();
		LiPeiServiceActivity f = (LiPeiServiceActivity) open(form = nextStarted(list));
		// The spinner gets an adapter only once the claim types have arrived, so the form is ready
		// for input after this wait.
		waitFor(() -> ((Spinner) f.findViewById(types)).getAdapter() != null);
		return f;
	}

	/** Picks a photo for slot i from the gallery, crops it (writes a small image), waits for its upload. */
	private static void photo(LiPeiServiceActivity f, View slot, int i) throws Exception {
		// The photo flow runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		slot.performClick();
		shadowOf(f.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// -1 equals Activity.RESULT_OK; the returned data URI names the picked image.
		shadowOf(f).receiveResult(nextStarted(f), -1, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = nextStarted(f);
		// No crop activity runs, so the test writes an 8 by 8 PNG at the path in EXTRA_OUTPUT
		// itself and then reports success with no data.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		shadowOf(f).receiveResult(crop, -1, null);
		// The slot's upload counts as done once the form records a non-empty file name at index i.
		waitFor(() -> !f.imgFileName[i].equals(""));
	}

	private JSONObject submitted(String plate) throws Exception {
		// The success toast marks the end of the submit; only then is the claim looked up by its
		// plate.
		waitFor(() -> "理赔申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		return backend.store.find("claims", "clicencno", plate);
	}

	/** Back from the form: the list reloads and shows the new claim. */
	private void backToList() throws Exception {
		shadowOf(list).receiveResult(form, 200, null);
		// The pending-review row appears only after the list has reloaded with the new claim.
		waitFor(() -> shows(list.findViewById(R.id.lipei_list), "待审核"));
	}
}
