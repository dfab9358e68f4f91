/*
 * Opens the camera on each resume and starts a preview once both the camera and the preview
 * surface exist; every preview frame is then scanned for a QR code. A decoded text that differs
 * from the previous one is split into four comma fields and posted as a verify request. A reply
 * whose resultcode starts with 1 finishes the activity, with the first field as the result code.
 * hasSurface and camera together decide whether onResume or surfaceCreated starts the preview,
 * since either may happen first.
 */
package com.mivedex.tuyun.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.http.RequestParams;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描客户的二维码（类型,cid,custpass,订单id）验证服务，
 * 验证成功后以类型（1商城 2求助 3顺风）为结果码返回
 */
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private final QRCodeReader reader = new QRCodeReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by the surface callbacks and read in onResume, so the preview starts there when the
	 * surface already exists.
	 */
	private boolean hasSurface = false;
	private String lastText = "";// 每一帧都回调：镜头前的同一个二维码只提交一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened on every resume and released on every pause, so camera is null
		// between onPause and the next onResume.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (hasSurface)
			startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	// 识别每一帧预览（NV21）中的二维码
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The luminance source covers the whole preview size and reads the first width*height
		// bytes of the NV21 frame, which hold the Y plane.
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height,
							0, 0, size.width, size.height, false)))).getText();
			// lastText keeps the last submitted text, so the same code is posted again only after
			// a different code has been decoded in between.
			if (!text.equals(lastText)) {
				lastText = text;
				commitResult(text);
			}
		} catch (ReaderException e) {
			// 这一帧没有二维码
		}
	}

	// 提交二维码结果
	private void commitResult(String msg) {
		// Expects type,cid,custpass,order id; e.g. "2,100,pw,55" posts method helpverify with vid
		// 55.
		final String[] strs = msg.split(",");
		if (strs.length != 4) {
			Util.getInstance().showMsg("请扫描正确的二维码");
			return;
		}
		// Types 1, 2 and 3 select mallverify, helpverify and rideverify; any other type sends an
		// empty method.
		RequestParams params = MyHttpParams.setParams("method", strs[0].equals("1") ? "mallverify"
				: strs[0].equals("2") ? "helpverify" : strs[0].equals("3") ? "rideverify" : "", "cid", strs[1],
				"custpass", strs[2], "vid", strs[3], "vname",
				YingDaConfig.getInstance(this).getUserInfo("cid"),
				"vtime", Util.getInstance().nowTime());
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != Code.SUCCEED)
					return;
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("result"));
					Util.getInstance().showMsg(obj.getString("reason"));
					if (obj.getString("resultcode").startsWith("1")) {
						// The first field becomes the activity result code, e.g. 3 for a ride
						// order.
						setResult(Integer.parseInt(strs[0]));
						finishSelf();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/verify", params, false);
	}
}
