/*
 * Robolectric tests of the profile screen. Edits made through its input dialog and its sex toggle
 * reach the backend's member record. A new avatar is uploaded, and its name is saved both in the
 * store and in YingDaConfig. The sex toggle still works after the screen's first profile refresh
 * failed. input always acts on the most recent dialog, so each call must follow the tap that
 * opened it.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineInfoTest extends AppRun {

	@Test
	public void refreshedProfileIsEditedFieldByField() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		// The vin is put into the stored member before the screen opens, so seeing it on screen
		// shows the screen refreshed from the backend.
		JSONObject m = backend.store.find("members", "cid", "1").put("vin", "LSVAB1234");
		MineInfoActivity a = Robolectric.setupActivity(MineInfoActivity.class);
		waitFor(() -> text(a, R.id.mineinfo_chejiahao).equals("LSVAB1234"));
		input(a, R.id.mineinfo_nicheng, "小张");
		input(a, R.id.mineiinfo_phonenum_lianxi_ll, "1361111");
		// Seven digits are refused with a toast and the dialog stays up, which is why the next
		// call passes row 0.
		assertEquals("请输入正确的手机号 ", ShadowToast.getTextOfLatestToast());
		input(a, 0, "13611112222");
		input(a, R.id.mineinfo_qq_rl, "12345678");
		input(a, R.id.mineinfo_carno_rl, "鲁B88888");
		a.findViewById(R.id.mineinfo_sex_click).performClick();
		waitFor(() -> "female".equals(YingDaConfig.getInstance(a).getUserInfo("custsex")));
		// The shown contact phone keeps its first three and last four digits and masks the rest,
		// while the other fields are read straight from the stored member.
		assertEquals("小张 136****2222 12345678 鲁B88888 female", m.getString("realname") + " " + text(a, R.id.mineiinfo_phonenum_lianxi)
				+ " " + m.getString("qq") + " " + m.getString("licenseno") + " " + m.getString("custsex"));
	}

	@Test
	public void avatarIsUploadedAndSaved() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		MineInfoActivity a = Robolectric.setupActivity(MineInfoActivity.class);
		waitFor(() -> a.v.getVisibility() != View.VISIBLE);
		pickPhoto(a, a.findViewById(R.id.mineinfo_img));
		String logo = backend.store.find("members", "cid", "1").getString("custlogo");
		// A name different from the seeded one shows the upload replaced it.
		assertNotEquals("face1.png", logo);
		assertEquals(logo, YingDaConfig.getInstance(a).getUserInfo("custlogo"));
		assertNotNull(backend.store.file(logo));
	}

	@Test
	public void sexRowWorksAfterTheRefreshFailed() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		JSONObject m = backend.store.find("members", "cid", "1").put("custsex", "male");
		// The setup runs while requests fail; the toggle below must still flip the shown sex from
		// male to female and write it to the store.
		MineInfoActivity a = networkLost(() -> Robolectric.setupActivity(MineInfoActivity.class)); // the refresh meets a network error
		a.findViewById(R.id.mineinfo_sex_click).performClick();
		assertEquals("女", text(a, R.id.mineinfo_sex));
		waitFor(() -> "female".equals(m.getString("custsex")));
	}

	/** Opens the row's input screen (row 0: stays on the open one) and enters the value. */
	private static void input(MineInfoActivity a, int row, String value) {
		if (row != 0)
			a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.EditText) d.findViewById(R.id.inputedittext_et)).setText(value);
		d.findViewById(R.id.inputedittext_ok).performClick();
	}
}
