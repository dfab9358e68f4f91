package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
		((EditText) a.findViewById(R.id.shimingrenzheng_name)).setText("张三");
		((EditText) a.findViewById(R.id.shimingrenzheng_id)).setText("370102199001011234");
		a.findViewById(R.id.shimingrenzheng_renzheng).performClick();
		assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
		ViewGroup slots = a.findViewById(R.id.photo_ll);
		pickPhoto(a, slots.getChildAt(0).findViewById(R.id.photo_item_img));
		pickPhoto(a, slots.getChildAt(1).findViewById(R.id.photo_item_img));
		a.findViewById(R.id.shimingrenzheng_renzheng).performClick();
		waitFor(a::isFinishing);
		JSONObject m = backend.store.find("members", "cid", "1");
		assertEquals("张三 370102199001011234", m.getString("cardname") + " " + m.getString("cardno"));
		assertNotNull(backend.store.file(m.getString("negative")));
		MineInfoActivity info = Robolectric.setupActivity(MineInfoActivity.class);
		TextView state = info.findViewById(R.id.mineinfo_shimingrenzheng);
		waitFor(() -> state.getText().toString().equals("待审核"));
	}
}
