/*
 * Shows the details of one vehicle-violation-check service order, whose id comes from the
 * launching intent's "id" extra, and lets the user cancel it, show its QR code or rate it.
 * onCreate binds the views and then calls requestNetDatas, which posts a "helpdetails" request.
 * Its handler fills the labels and three images, then calls initOperateBut to choose which buttons
 * to show from the order status. The single cancel button also serves as the rating button. Its
 * caption decides whether a click calls cancelOrder or opens the rating popup that feeds
 * commitPingJia. Each request sends the stored cid and password from YingDaConfig, and each reply
 * is read as JSON on the main thread.
 */
package com.mivedex.tuyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.customview.PingJiaPopupWindow;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务详情（代查车违章）
 */
public class MyServiceDetail2Activity extends BaseActivity {
	/**
	 * These views are bound by ViewUtils.inject in onCreate, and the helpdetails reply fills each
	 * one with a labelled field.
	 */
	@ViewInject(R.id.servicedetail2_number)
	private TextView number;
	@ViewInject(R.id.servicedetail2_type)
	private TextView type;
	@ViewInject(R.id.servicedetail2_address)
	private TextView address;
	@ViewInject(R.id.servicedetail2_time)
	private TextView time;
	@ViewInject(R.id.servicedetail2_linkedman)
	private TextView linkedMan;
	@ViewInject(R.id.servicedetail2_tel)
	private TextView tel;
	@ViewInject(R.id.servicedetail2_carcode)
	private TextView carCode;

	/**
	 * The QR code button is visible only while the order status equals SHUNFENG_STATE[1].
	 */
	@ViewInject(R.id.servicedetail2_qrcode)
	ImageView erweima;
	/**
	 * This button has two roles. Its caption stays as the layout sets it for cancelling, and
	 * initOperateBut changes it to the rating caption once the order reaches SHUNFENG_STATE[2].
	 */
	@ViewInject(R.id.servicedetail2_cancel)
	private TextView cancel;

	@ViewInject(R.id.servicedetail2_img1)
	private ImageView img1;
	@ViewInject(R.id.servicedetail2_img2)
	private ImageView img2;
	@ViewInject(R.id.servicedetail2_img3)
	private ImageView img3;

	/**
	 * commitResult sets this to the first comma-separated field of a scanned code, which selects
	 * the verify method.
	 */
	public String type1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservice_detail2);
		// The inject call must come after setContentView, because the views must exist, and before
		// requestNetDatas, because the reply handler writes into the injected fields.
		ViewUtils.inject(this);
		requestNetDatas();
	}

	@OnClick({ R.id.servicedetail2_back, R.id.servicedetail2_qrcode,
			R.id.servicedetail2_cancel, R.id.servicedetail2_img1,
			R.id.servicedetail2_img2, R.id.servicedetail2_img3 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.servicedetail2_back:
			finishSelf();
			break;
		case R.id.servicedetail2_qrcode:
			showQRCode();
			break;
		case R.id.servicedetail2_cancel:
			// The caption decides the action: any text containing "评" means the button is in
			// rating mode, and any other text means cancel.
			if (cancel.getText().toString().contains("评"))// 该按钮如果是评价
				showPingJiaDialog();
			else
				// 如果是取消请求
				cancelOrder();
			break;
		case R.id.servicedetail2_img1:
			// showBigBitmap receives the tapped image first and the other two in cyclic order, so
			// tapping img2 passes img2, img3, img1.
			showBigBitmap(img1, img2, img3);
			break;
		case R.id.servicedetail2_img2:
			showBigBitmap(img2, img3, img1);
			break;
		case R.id.servicedetail2_img3:
			showBigBitmap(img3, img1, img2);
			break;

		default:
			break;
		}
	}

	// 取消订单
	private void cancelOrder() {
		showProgress();
		// The order is identified by "hid", taken from the intent's "id" extra.
		RequestParams params = MyHttpParams.setParams("method", "helpcancel",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"hid", getIntent().getStringExtra("id"));
		// The Handler is created on the main thread, so handleMessage runs there and can touch
		// views directly.
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result"));
						// Only a resultcode starting with "1" counts as success. The code then
						// broadcasts with id "2" on MYSERVICE_BROADCASTRECEIVER so a listener can
						// refresh, and closes the screen. A code starting with "2" only shows the
						// reason, and any other code shows nothing.
						if (obj.getString("resultcode").startsWith("1")) {
							Util.getInstance().showMsg(
									obj.getString("reason"));
							// 发送一条广播
							Intent in = new Intent();
							in.putExtra("id", "2");
							in.setAction(YingDaConfig.MYSERVICE_BROADCASTRECEIVER);
							sendBroadcast(in);
							finishSelf();
						} else if (obj.getString("resultcode").startsWith("2")) {
							Util.getInstance().showMsg(
									obj.getString("reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/member", params);
	}

	private String QRStr = "";// 二维码的内容
	AlertDialog dialog;// 二维码的对话框

	// 展示二维码对话图
	private void showQRCode() {
		// QRStr is recomputed on every tap, but the bitmap is drawn only when the dialog is first
		// built, so later taps show that first image again.
		QRStr = Util.getQRCodeMsg(getApplicationContext(), "2",
				getIntent().getStringExtra("id"));
		MyLog.e("ercode", "======详情页面=======");
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			// show() runs before setContentView because an AlertDialog installs its own layout
			// when first shown, so content set afterwards replaces it.
			dialog.show();
			final View v = getLayoutInflater().inflate(
					R.layout.dialog_qrcode, null);
			dialog.setContentView(v);

			v.findViewById(R.id.dialog_qrcode_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			ImageView img=(ImageView) v.findViewById(R.id.dialog_qrcode_img);
			// The QR code is a square three quarters of the screen width: on a 1080 px wide
			// display, size is 810.
			int size=(int) (((getWindowManager().getDefaultDisplay().getWidth())*0.75f));
			try { 
				img.setImageBitmap(Util.getInstance().Create2DCode(QRStr, size,size));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		} else {
			dialog.show();
		}
	}


	// 评价弹出窗口
	PingJiaPopupWindow pop;

	private void showPingJiaDialog() {
		// A new popup is built on every click. Its callback dismisses it before submitting the
		// three ratings and the text.
		pop = new PingJiaPopupWindow(this, new PingJiaPopupWindow.OnCommit() {
			@Override
			public void onCommit(float code1, float code2, float code3,
					String text) {
				pop.dismiss();
				commitPingJia(code1, code2, code3, text);
			}
		});
		pop.showAtLocation((View) findViewById(R.id.myservice_detail2_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 提交评价数据
	private void commitPingJia(float code1, float code2, float code3,
			String comment) {
		// The score is the mean of the three ratings, truncated toward zero: 5, 5 and 4 give 14 /
		// 3 = 4.67, which becomes 4.
		int score = (int) ((code1 + code2 + code3) / 3f);
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "helpscore",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"hid", getIntent().getStringExtra("id"), "score", score + "",
				"commnet", comment, "evaluatetime", "", "status", "");
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result"));
						String reason = obj.getString("reason");
						Util.getInstance().showMsg(reason);
						// On success the button is hidden so the same order cannot be rated twice.
						// Otherwise the reason is the only feedback.
						if (obj.getString("resultcode").startsWith("1"))
							cancel.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/member", params);
	}

	// 请求网络的方法，从服务器请求数据
	private void requestNetDatas() {
		// 设置图片尺寸
		Util.setImageSize(this, img1, img2, img3);
		// Every reply path calls disMissProgress first, so the progress shown here is always
		// closed once a message arrives.
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "helpdetails",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"hid", getIntent().getStringExtra("id"));
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					JSONArray obj;
					try {
						obj = new JSONObject(msg.getData().getString("result"))
								.getJSONArray("result");
						// Only the first array element is used. An empty array or a missing key
						// throws JSONException, which is caught, leaving the remaining views and
						// the buttons as the layout set them.
						JSONObject o = obj.getJSONObject(0);// 取第一条数据
						number.setText("编号：" + o.getString("helpcode"));
						type.setText("服务类型：" + o.getString("helptype"));
						address.setText("服务地点：" + o.getString("place"));
						time.setText("服务时间：" + o.getString("helptime"));
						linkedMan.setText("联系人：" + o.getString("custname"));
						tel.setText("联系电话：" + o.getString("custphone"));
						carCode.setText("车牌号：" + o.getString("licenceno"));
						// Each image name is appended to the picture path, and helpservice_img_bg
						// is shown as the placeholder.
						Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/" + o.getString("image1"),img1, R.drawable.helpservice_img_bg);
						Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/" + o.getString("image2"),img2, R.drawable.helpservice_img_bg);
						Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/" + o.getString("image3"),img3, R.drawable.helpservice_img_bg);
						initOperateBut(o.getString("status"),o.getString("isshowpl"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/member", params);
	}

	// 初始化当前上面的操作按钮值
	private void initOperateBut(String status,String isshowpl) {
		// With SHUNFENG_STATE[0] only cancel is shown, with [1] both cancel and the QR code are
		// shown, with [2] the rating button is shown only while isshowpl is empty, and any other
		// status hides both.
		if (status.equals(YingDaConfig.SHUNFENG_STATE[0])// 初始化一些该页面的按钮，哪些显示，哪些不显示
				|| status.equals(YingDaConfig.SHUNFENG_STATE[1])) {
			erweima.setVisibility(View.VISIBLE);
			if (status.equals(YingDaConfig.SHUNFENG_STATE[0]))// 请求状态隐藏二维码
				erweima.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
		} else if (status.equals(YingDaConfig.SHUNFENG_STATE[2])) {// 评价
			erweima.setVisibility(View.GONE);
			if (isshowpl.equals("")) {
				cancel.setText("评\t价");
				cancel.setVisibility(View.VISIBLE);
			}else {
				cancel.setVisibility(View.GONE);
			}
		} else {
			cancel.setVisibility(View.GONE);
			erweima.setVisibility(View.GONE);
		}
		// An intent "type" of 0 hides both buttons whatever the status. When the extra is absent
		// it defaults to 1, which leaves the status rules in effect.
		if(getIntent().getIntExtra("type", 1)==0){
			cancel.setVisibility(View.GONE);
			erweima.setVisibility(View.GONE);
		}
	}

	// 扫码回来在回调里处理：type1为服务类型（1代表商城商品）
	private void commitResult(String msg) {// 提交二维码结果
		// A scanned code must split into exactly four comma-separated parts, such as "2,a,b,c".
		// The first part picks the verify method (1 mall, 2 help, 3 ride), the next three are sent
		// as cid, custpass and vid, and the current user's cid and the present time are sent as
		// vname and vtime. The reply only shows its reason, and no progress is shown.
		if (!msg.contains(","))// 如果没有逗号直接报错
			Util.getInstance().showMsg("请扫描正确的二维码");
		else {
			String[] strs = msg.split(",");
			if (strs.length != 4)
				Util.getInstance().showMsg("请扫描正确的二维码");
			else {
				type1 = strs[0];
				String methodName = "";// 方法的名字
				if (type1.equals("1")) {// 如果是1，代表商城商品
					methodName = "mallverify";
				} else if (type1.equals("2")) {
					methodName = "helpverify";
				} else if (type1.equals("3")) {
					methodName = "rideverify";
				}
				RequestParams params = MyHttpParams.setParams("method",
						methodName, "cid", strs[1], "custpass", strs[2], "vid",
						strs[3], "vname",
						YingDaConfig.getInstance(this).getUserInfo("cid"),
						"vtime", Util.getInstance().nowTime());
				MyHttpPost.postHttp(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case Code.SUCCEED:
							try {
								JSONObject obj = new JSONObject(msg.getData()
										.getString("result"));
								System.out.println("========" + obj.toString());
								Util.getInstance().showMsg(
										obj.getString("reason"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
				}, "http://203.0.113.25:2016/tuyun_api/verify", params);
			}
		}
	}
}
