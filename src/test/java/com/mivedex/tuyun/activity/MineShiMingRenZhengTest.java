/*
 * Robolectric test of the real-name verification form. With name and ID number typed but no
 * photos, the submit is refused with a toast. After two photos are picked, the submit finishes the
 * screen and stores the name, number and a photo file in the member record. The profile screen
 * then shows the pending state.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineShiMingRenZhengTest extends AppRun {

	@Test
	public void nameIdAndPhotosMakeTheProfilePending() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		MineShiMingRenZhengActivity a = Robolectric.setupActivity(MineShiMingRenZhengActivity.class);
		type(a, R.id.shimingrenzheng_name, "张三");
		type(a, R.id.shimingrenzheng_id, "370102199001011234");
		a.findViewById(R.id.shimingrenzheng_renzheng).performClick();
		assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
		ViewGroup slots = a.findViewById(R.id.photo_ll);
		pickPhoto(a, slots.getChildAt(0).findViewById(R.id.photo_item_img));
		pickPhoto(a, slots.getChildAt(1).findViewById(R.id.photo_item_img));
		a.findViewById(R.id.shimingrenzheng_renzheng).performClick();
		// Finishing is the sign the submit succeeded, so the store is read only after it.
		waitFor(a::isFinishing);
		JSONObject m = backend.store.find("members", "cid", "1");
		assertEquals("张三 370102199001011234", m.getString("cardname") + " " + m.getString("cardno"));
		// The stored photo name must resolve to a file held by the backend store.
		assertNotNull(backend.store.file(m.getString("negative")));
		MineInfoActivity info = Robolectric.setupActivity(MineInfoActivity.class);
		waitFor(() -> text(info, R.id.mineinfo_shimingrenzheng).equals("待审核"));
	}
}
