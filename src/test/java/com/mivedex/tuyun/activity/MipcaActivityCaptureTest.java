/*
 * Robolectric tests of the QR scanner, in which scan builds each frame and hands it to the
 * camera's preview callback. The first test opens the scanner from the order confirmation screen
 * and scans a blank frame and then an order code. It checks that only one toast shows, the order
 * is marked done, and the confirmation list drops to one row. The second test checks that a ride
 * code scanned a second time is refused with a toast and that the second scanner stays open.
 */
package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.ConfromServiceActivityTest.rows;
import static com.mivedex.tuyun.activity.MyServiceActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest extends AppRun {

	@Test
	public void scanVerifiesOrderAndListReloads() throws Exception {
		login(true);
		ConfromServiceActivity c = Robolectric.setupActivity(ConfromServiceActivity.class);
		waitFor(() -> rows(c, 0) == 2);
		c.findViewById(R.id.confromservice_qrcode).performClick();
		Intent in = nextStarted(c);
		MipcaActivityCapture m = (MipcaActivityCapture) open(in);
		int toasts = ShadowToast.shownToastCount();
		// A blank frame decodes to nothing and must show no toast, which the toast count below
		// checks.
		scan(m, null);
		scan(m, "1,1,123456,501");
		waitFor(m::isFinishing);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("已完成", backend.store.find("mallorders", "oraderid", "501").getString("status"));
		shadowOf(c).receiveResult(in, shadowOf(m).getResultCode(), null);
		waitFor(() -> rows(c, 0) == 1);
	}

	@Test
	public void secondScanOfVerifiedRideIsRefused() throws Exception {
		login(true);
		MipcaActivityCapture m = Robolectric.setupActivity(MipcaActivityCapture.class);
		scan(m, "3,1,123456,701");
		waitFor(m::isFinishing);
		// Result code 3 matches the scanned text's first field.
		assertEquals(3, shadowOf(m).getResultCode());
		MipcaActivityCapture again = Robolectric.setupActivity(MipcaActivityCapture.class);
		scan(again, "3,1,123456,701");
		waitFor(() -> "订单已结束，不能再次验证".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/** Hands the camera's preview callback an NV21 frame showing the QR code of the text (null: no code). */
	private static void scan(MipcaActivityCapture a, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(a, "camera");
		Camera.Size s = camera.getParameters().getPreviewSize();
		// A square QR matrix as tall as the preview; null gives an all-unset square that is drawn
		// white.
		BitMatrix qr = text == null ? new BitMatrix(s.height)
				: new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s.height, s.height);
		// NV21 is a full-size luma plane followed by interleaved chroma at half that size, so
		// width*height*3/2 bytes; for example, 640x480 gives 460800.
		byte[] frame = new byte[s.width * s.height * 3 / 2];
		// 128 is neutral chroma, so the frame carries no colour.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < s.height; y++)
			for (int x = 0; x < s.width; x++)
				frame[y * s.width + x] = (byte) (x < s.height && qr.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
