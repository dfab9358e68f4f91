/*
 * Shows the details of one vehicle-use service order, whose id comes from the intent's "id" extra
 * and is sent as "rid", and offers cancel, QR code and rating actions. onCreate binds the views
 * and calls requestNetDatas, whose "ridedetails" reply fills the labels and then calls
 * initOperateBut to set the buttons from the status. The cancel button's caption decides whether a
 * click calls cancelOrder ("ridecancel") or opens the rating popup leading to commitPingJia
 * ("ridescore"). Replies are parsed as JSON on the main thread, and only a resultcode starting
 * with "1" counts as success.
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
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务-》用车服务
 */
public class MyServiceDetail3Activity extends BaseActivity {
	@ViewInject(R.id.servicedetail3_number)
	private TextView number;
	@ViewInject(R.id.servicedetail3_address)
	private TextView address;
	@ViewInject(R.id.servicedetail3_addressend)
	private TextView addressEnd;
	@ViewInject(R.id.servicedetail3_time)
	private TextView time;
	@ViewInject(R.id.servicedetail3_linkedman)
	private TextView linkedMan;
	@ViewInject(R.id.servicedetail3_tel)
	private TextView tel;
	@ViewInject(R.id.servicedetail3_peonumber)
	private TextView peoNumber;
	@ViewInject(R.id.servicedetail3_beizhu)
	private TextView beiZhu;

	/**
	 * The QR code button is shown only while the status equals SHUNFENG_STATE[1].
	 */
	@ViewInject(R.id.servicedetail3_qrcode)
	ImageView erweima;
	/**
	 * This button cancels the order by default, and initOperateBut gives it the rating caption in
	 * the rated-allowed state.
	 */
	@ViewInject(R.id.servicedetail3_cancel)
	private TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservice_detail3);
		// The inject call must come between setContentView and requestNetDatas so the reply
		// handler has views to fill.
		ViewUtils.inject(this);
		requestNetDatas();
	}

	@OnClick({ R.id.servicedetail3_back, R.id.servicedetail3_qrcode,
			R.id.servicedetail3_cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.servicedetail3_back:
			finishSelf();
			break;
		case R.id.servicedetail3_qrcode:
			showQRCode();
			break;
		case R.id.servicedetail3_cancel:
			// Any caption containing "评" means rating mode, and any other caption means cancel.
			if (cancel.getText().toString().contains("评"))// 该按钮如果是评价
				showPingJiaDialog();
			else
				// 如果是取消请求
				cancelOrder();
			break;
		default:
			break;
		}
	}

	// 取消订单
	private void cancelOrder() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "ridecancel",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"rid", getIntent().getStringExtra("id"));
		// Created on the main thread, so handleMessage runs there and may update views.
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result"));
						// On success the code broadcasts with id "3" on
						// MYSERVICE_BROADCASTRECEIVER so a listener can refresh, and then closes.
						// A code starting with "2" only shows the reason, and other codes show
						// nothing.
						if (obj.getString("resultcode").startsWith("1")) {
							Util.getInstance().showMsg(
									obj.getString("reason"));
							// 发送一条广播
							Intent in = new Intent();
							in.putExtra("id", "3");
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

	// 提交评价数据
	private void commitPingJia(float code1, float code2, float code3,
			String comment) {
		// The three ratings are averaged and truncated: 4, 4 and 3 give 11 / 3 = 3.67, sent as
		// "3".
		int score = (int) ((code1 + code2 + code3) / 3f);
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "ridescore",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"rid", getIntent().getStringExtra("id"), "score", score + "",
				"commnet", comment, "evaluatetime", "", "status", "");
		// Unlike the other requests here, this call passes a trailing false to postHttp.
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
						// The button is hidden after a successful rating so it cannot be submitted
						// again.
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
		}, "http://203.0.113.25:2016/tuyun_api/member", params, false);
	}

	// 弹出评价窗口
	PingJiaPopupWindow pop;

	private void showPingJiaDialog() {
		// A fresh popup is built on each click. Its callback closes it before sending the ratings.
		pop = new PingJiaPopupWindow(this, new PingJiaPopupWindow.OnCommit() {
			@Override
			public void onCommit(float code1, float code2, float code3,
					String text) {
				pop.dismiss();
				commitPingJia(code1, code2, code3, text);
			}
		});
		// The popup is anchored at the bottom centre of the view found by the
		// myservice_detail2_root id.
		pop.showAtLocation((View) findViewById(R.id.myservice_detail2_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 请求网络的方法，从服务器请求数据
	private void requestNetDatas() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "ridedetails",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"rid", getIntent().getStringExtra("id"));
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
						// Only element 0 is read. An empty array or a missing key throws
						// JSONException, which is caught, so the remaining views and the buttons
						// keep their layout state.
						JSONObject o = obj.getJSONObject(0);// 取第一条数据
						number.setText(o.getString("ridecode"));
						address.setText("  " + o.getString("startpoint"));
						addressEnd.setText("  " + o.getString("endpoint"));
						time.setText("用车时间：" + o.getString("spendtime"));
						linkedMan.setText("联系人：" + o.getString("custname"));
						tel.setText("联系电话：" + o.getString("custmobile"));
						// getInt also accepts a numeric string; any other value throws and stops
						// the fill here.
						peoNumber.setText("用车人数：" + o.getInt("quantity") + "人");
						beiZhu.setText("备注：" + o.getString("message"));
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
		// shown, with [2] the rating button is shown only when isshowpl is empty, and any other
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
		// An intent "type" of 0 hides both buttons regardless of status. An absent extra defaults
		// to 1.
		if(getIntent().getIntExtra("type", 1)==0){
			cancel.setVisibility(View.GONE);
			erweima.setVisibility(View.GONE);
		}
	}

	/**
	 * Computed once, when the dialog is first built, from service kind "3" and the order id.
	 */
	private String QRStr = "";// 二维码的内容

	private void showQRCode() {
		// The dialog and its QR bitmap are built only on the first tap, and later taps just show
		// it again. show() precedes setContentView so the inflated layout replaces the one the
		// AlertDialog installs when first shown.
		if (dialog == null) {
			QRStr = Util.getQRCodeMsg(getApplicationContext(), "3",
					getIntent().getStringExtra("id"));
			dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.show();
			final View v = getLayoutInflater().inflate(R.layout.dialog_qrcode,
					null);
			dialog.setContentView(v);

			v.findViewById(R.id.dialog_qrcode_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			ImageView img = (ImageView) v.findViewById(R.id.dialog_qrcode_img);
			// The QR code is a square 75% of the screen width, for example 810 px on a 1080 px
			// display.
			int size = (int) (((getWindowManager().getDefaultDisplay()
					.getWidth()) * 0.75f));
			try {
				img.setImageBitmap(Util.getInstance().Create2DCode(QRStr, size, size));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		} else {
			dialog.show();
		}
	}

	AlertDialog dialog;// 二维码的对话框

}
