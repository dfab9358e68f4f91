/*
 * Shows one purchased service order, picked by the "id" intent extra, and lets the user cancel it,
 * rate it, show its QR code, call the merchant or navigate to the merchant. onCreate prepares the
 * navigation engine and calls requestNetDatas. The response from that call fills the views, stores
 * the order id used to build QRStr, keeps the merchant coordinates in bean and sets the bottom
 * button's text according to the order status. onClick then branches on that text to cancelOrder
 * or checkPingJia, and uses bean for navigation. isdaohang gates navigation so that a new route
 * plan cannot start while one is pending.
 */
package com.mivedex.tuyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.Servicebean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.FilePaths;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的服务商品详情
 *
 */
public class MyServiceDetailActivity extends BaseActivity {
	@ViewInject(R.id.myservice_detail_img)
	ImageView img;
	@ViewInject(R.id.myservice_detail_img1)
	ImageView free;//免费标示
	@ViewInject(R.id.myservice_detail_name)
	TextView comNme;
	@ViewInject(R.id.myservice_detail_ratingbar_pingfen)
	RatingBar pingfen;
	@ViewInject(R.id.myservice_detail_ordernum)
	TextView ordernum;//订单数量单位“单”
	@ViewInject(R.id.myservice_detail_codeTV)
	TextView codeTV; // 分数
	@ViewInject(R.id.myservice_detail_phonenum)
	TextView phonenum;
	@ViewInject(R.id.myservice_detail_callphone)
	TextView callphone;
	@ViewInject(R.id.myservice_detail_address)
	TextView address;
	@ViewInject(R.id.myservice_detail_no)
	TextView orderCode;//订单号
	@ViewInject(R.id.myservice_detail_price)
	TextView price;
	@ViewInject(R.id.myservice1_time)
	TextView lasttime;
	@ViewInject(R.id.myservice_detail_servicename)
	TextView servicename;
	@ViewInject(R.id.myservice_detail_xuzhi)
	TextView xuzhi;
	@ViewInject(R.id.servicedetail_qrcode)
	ImageView qrcode;
	@ViewInject(R.id.myservice_commit_linear)
	LinearLayout commitLinear;//提交按钮的线性布局
	
	@ViewInject(R.id.myservice_detail_pingji)
	EditText comment;//评价内容TE
	@ViewInject(R.id.myservice_detail_pingji_tijiao)
	TextView commit;//提交
	
	@ViewInject(R.id.myservice_detail_pingjia_all_rb)
	RatingBar pingjia1;
	@ViewInject(R.id.myservice_detail_pingjia_all_taidu)
	RatingBar pingjia2;
	@ViewInject(R.id.myservice_detail_pingjia_all_zhiliang)
	RatingBar pingjia3;
	
	
	/**
	 * Filled from the detail response and used only to build QRStr; the server requests in this
	 * class send the intent's "id" extra instead.
	 */
	private String orderId;//订单id
	
	/**
	 * Stays empty until the detail response arrives; showQRCode treats an empty value as a failure
	 * to generate.
	 */
	private String QRStr = "";//二维码字符串
	AlertDialog alertDialog;
	
	@ViewInject(R.id.myservice_detail_pingjia)
	LinearLayout pingJiaLinear;
	/**
	 * Null until a detail response has been parsed; the address click checks for null first, so
	 * routeplanToNavi never receives null.
	 */
	private Servicebean bean;//商品详情
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservice_detail);
		// Injection has to come before the request below, because its response handler writes to
		// the injected fields.
		ViewUtils.inject(this);
		initpb(getApplicationContext());
		// Navigation is set up only when initDirs returns true; address clicks also check
		// BaiduNaviManager.isNaviInited before routing.
		if (initDirs()) initNavi();
		requestNetDatas();
	}
	
	@OnClick({R.id.servicedetail_back, R.id.servicedetail_qrcode, R.id.myservice_detail_callphone,
		R.id.myservice_detail_address, R.id.myservice_detail_pingji_tijiao})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.servicedetail_back:
			finishSelf();
			break;
		case R.id.servicedetail_qrcode://显示二维码
			showQRCode();
			break;
		case R.id.myservice_detail_callphone://拨打手机
			Util.getInstance().callPhone(phonenum.getText().toString().trim());
			break;
		case R.id.myservice_detail_address://导航到商户地址
			// The server may send a coordinate as an empty string or as the literal text "null";
			// both are rejected here, before Double.parseDouble in routeplanToNavi would see them.
			if(bean == null || bean.lat.length() == 0 || bean.lat.equals("null") || bean.lon.length() == 0 || bean.lon.equals("null")){
				Util.getInstance().showMsg("审核地址经纬度获取失败");
			}else{
				// isdaohang is cleared here and set back by DemoRoutePlanListener, so further taps
				// are ignored while a route is being planned.
				if(BaiduNaviManager.isNaviInited() && isdaohang){
					isdaohang = false;
					showDialogpb();
					routeplanToNavi(CoordinateType.GCJ02, bean);
				}
				}
			break;
			
		case R.id.myservice_detail_pingji_tijiao://提交评价
			// requestNetDatas sets the button to "取\t消" for orders waiting to be used and to
			// "提\t交" for finished orders not yet rated, so the first character chooses the action.
			if(commit.getText().toString().contains("取")){//取消订单
				cancelOrder();
			}else if(commit.getText().toString().contains("提")){
				checkPingJia();//评价
			}
			break;
		}
	}
	
	/**
	 * 评价审核
	 * */
	private void checkPingJia() {
		String content = comment.getText().toString().trim();
		// The comment must be non-empty after trimming; the three star ratings are not checked.
		if(content.equals("")){
			Util.getInstance().showMsg("您还没有添加评语哦！");
			return;
		}
		commitPingJia(pingjia1.getRating(),pingjia2.getRating(),pingjia3.getRating(),content);
	}
	
	
	/**
	 * 取消订单
	 * */
	private void cancelOrder() {
		showProgress();
		// Credentials come from the stored user info; mid is the intent's "id" extra, the same key
		// the detail and rating requests send.
		RequestParams params = MyHttpParams.setParams("method", "mallcancel", 
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"), 
				"custpass", YingDaConfig.getInstance(this).getUserInfo("password"), 
				"mid", getIntent().getStringExtra("id"));
		MyHttpPost.postHttp(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						// Result codes are matched on their leading digit. A code starting with
						// "1" means success, a code starting with "2" shows the server's reason
						// and keeps this screen open, and any other code is ignored.
						if(obj.getString("resultcode").startsWith("1")){
							Util.getInstance().showMsg(obj.getString("reason"));
							Intent in = new Intent();
							// A broadcast on the my-service action, carrying "id" = "1", lets
							// listeners react to the cancellation before this screen finishes.
							in.putExtra("id", "1");
							in.setAction(YingDaConfig.MYSERVICE_BROADCASTRECEIVER);
							sendBroadcast(in);
							finishSelf();
						}else if(obj.getString("resultcode").startsWith("2")){
							Util.getInstance().showMsg(obj.getString("reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only SUCCEED is handled; any other message just dismisses the progress
					// indicator.
					break;
				default:
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/member", params);
	}
	
	/**
	 * 达到评价条件 提交评价
	 * */
	private void commitPingJia(float score1, float score2, float score3, String content){
		// The three ratings are averaged and the result is truncated. For example, 5, 4 and 4 give
		// 13/3 = 4.33, which is sent as "4".
		int average = (int) ((score1+score2+score3)/3);
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "mallscore", 
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"), 
				"custpass", YingDaConfig.getInstance(this).getUserInfo("password"), 
				"mid", getIntent().getStringExtra("id"),
				"score", average + "",
				"commnet", content, "evaluatetime", "",
				"status", "");
		MyHttpPost.postHttp(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						String resultcode = obj.getString("resultcode");
						String reason = obj.getString("reason");
						Util.getInstance().showMsg(reason);
						// On success, both the rating form and the button row are hidden, so the
						// same order cannot be rated again from this screen.
						if(resultcode.startsWith("1")){
							pingJiaLinear.setVisibility(View.GONE);
							commitLinear.setVisibility(View.GONE);
						}else if(resultcode.startsWith("2")){
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case Code.INTENT_ERROR:
					Util.getInstance().showMsg(YingDaConfig.NET_ERROR_LOG);
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/member", params, false);
	}
	
	
	/**
	 * 获取数据
	 * */
	private void requestNetDatas() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "malldetails", 
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"), 
				"custpass", YingDaConfig.getInstance(this).getUserInfo("password"), 
				"mid", getIntent().getStringExtra("id"));
		MyHttpPost.postHttp(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						// Only the first element of the "result" array is read. An empty array, or
						// any missing field further down, throws a JSONException; it is caught
						// below and leaves the remaining views as they were laid out.
						JSONObject detail = obj.getJSONArray("result").getJSONObject(0);
						Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/"+detail.getString("prodpic"), 
								img, R.drawable.ic_launcher);
						// The order id is needed for QRStr below.
						orderId = detail.getString("oraderid");//订单id
						comNme.setText(detail.getString("mname"));//商户名称
						pingfen.setRating((float)detail.getDouble("score"));
						codeTV.setText((float)detail.getDouble("score") + "分");
						//订单数量
						if(detail.getString("scount").equals("")){
							ordernum.setText("0单");
						}else{
							ordernum.setText(detail.getString("scount") + "单");
						}
						phonenum.setText(detail.getString("mphone"));//商户手机号
						// A phone number shorter than three characters, including an empty one,
						// hides the call button.
						if(detail.getString("mphone").length() < 3){
							callphone.setVisibility(View.GONE);
						}
						address.setText("地址：" + detail.getString("maddress"));//地址
						//获取经纬度
						bean = new Servicebean();
						bean.address = detail.getString("maddress");
						bean.lon = detail.getString("mlongitude");
						bean.lat = detail.getString("mlatitude");
						orderCode.setText(detail.getString("oradercode"));//订单号
						// The price is the double as Java prints it, so 20 becomes "¥ 20.0"; the
						// free-service check below can overwrite it.
						price.setText("¥ " + detail.getDouble("oprice"));
						servicename.setText(detail.getString("proname"));//商品名称
						xuzhi.setText(detail.getString("gnotice"));//预订须知
						//二维码所传的值
						QRStr = Util.getQRCodeMsg(getApplicationContext(), "1", orderId);
						// The remaining-days count is wrapped in bold font HTML between two plain
						// text parts.
						lasttime.setText(Html.fromHtml("剩余\n"+"<font size='20'><b>" + detail.getInt("yxdate")+"</b></font>" + "天"));
						if(detail.getInt("isservice") == 1){
							free.setVisibility(View.VISIBLE);
							price.setText("免费");
						}
						String state = detail.getString("status");
						// SERVICE_STATE[0] is the waiting-to-use state, and only this branch shows
						// the QR code and the cancel button.
						if(state.equals(YingDaConfig.SERVICE_STATE[0])){//待使用
							pingJiaLinear.setVisibility(View.GONE);
							commitLinear.setVisibility(View.VISIBLE);
							qrcode.setVisibility(View.VISIBLE);
							commit.setText("取\t消");
						}else if(state.equals(YingDaConfig.SERVICE_STATE[1])){//已完成
							// An empty "isshowpl" means the order has not been rated yet, which is
							// the only case where the rating form and the submit button appear.
							if(!detail.getString("isshowpl").equals("")){//已评价
								pingJiaLinear.setVisibility(View.GONE);
								commitLinear.setVisibility(View.GONE);
								qrcode.setVisibility(View.GONE);
							}else{//评价
								pingJiaLinear.setVisibility(View.VISIBLE);
								commitLinear.setVisibility(View.VISIBLE);
								qrcode.setVisibility(View.GONE);
								commit.setText("提\t交");
							}
						}else{//用完 退款 取消已取消
							pingJiaLinear.setVisibility(View.GONE);
							commitLinear.setVisibility(View.GONE);
							qrcode.setVisibility(View.GONE);
						}
						// A "type" extra of 0 hides every action whatever the status; a missing
						// extra defaults to 1 and keeps the status-based layout.
						if(getIntent().getIntExtra("type", 1) == 0){
							pingJiaLinear.setVisibility(View.GONE);
							commitLinear.setVisibility(View.GONE);
							qrcode.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/member", params);
		
	}

	/**
	 * 二维码显示
	 * */
	private void showQRCode() {
		// The dialog is built once and reused; later taps only show it again without regenerating
		// the image.
		if(alertDialog == null){
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCancelable(true);
			// The custom layout is set after show, so the dialog's own content setup does not
			// replace it.
			alertDialog.show();
			View v = getLayoutInflater().inflate(R.layout.dialog_qrcode, null);
			alertDialog.setContentView(v);
			
			v.findViewById(R.id.dialog_qrcode_back).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			ImageView img = (ImageView)v.findViewById(R.id.dialog_qrcode_img);
			
			// The QR side is 75% of the screen width; for example, a 1080 px wide screen gives an
			// 810 px square.
			int size = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75f);
			try {
				if(!QRStr.equals("")){
					img.setImageBitmap(Util.getInstance().Create2DCode(QRStr, size, size));
				}else{
					Util.getInstance().showMsg("二维码生成失败!");
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}else{
			alertDialog.show();
		}
	}
	
	/**
	 * The start node is the current location kept in MyApplication and the end node is the
	 * merchant, both given longitude first. Parsing relies on the checks in onClick having already
	 * rejected empty or "null" coordinates.
	 */
	private void routeplanToNavi(CoordinateType coType, Servicebean bean) {
		BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.LON, MyApplication.LAT, MyApplication.ADDRESS, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(bean.lon), 
				Double.parseDouble(bean.lat), bean.address, null, coType);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);

			// Both nodes are passed as one list, and the listener receives the start node so it
			// can hand it to the guide screen.
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1,
					true, new DemoRoutePlanListener(sNode));
		}
	}

	/**
	 * Receives the route-planning outcome and is the only place that sets isdaohang back to true.
	 */
	public class DemoRoutePlanListener implements
			RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			dismisDialogPb();
			MyLog.e("路线规划", "成功");
			Intent intent = new Intent(MyServiceDetailActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
			// isdaohang stays false for 4000 ms after the guide screen opens, which blocks another
			// navigation tap in that window; the timer cancels itself after its single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isdaohang = true;
					timer.cancel();
				}
			}, 4000);
		}

		@Override
		public void onRoutePlanFailed() {
			Util.getInstance().showMsg("路径规划失败");
			dismisDialogPb();
			// On failure, the flag is reset immediately so the user can retry.
			isdaohang = true;
		}
	}
	
	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "bdnv";
	/**
	 * True while a new navigation request may start.
	 */
	boolean isdaohang = true;
	/**.....  百度地图导航开启  ................*/
	private void initNavi() {
		// The native library path is built from mSDCardPath, so initDirs must run first to set it.
		BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
		// Every init callback is empty; the outcome is seen only through isNaviInited in onClick.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
			
			@Override
			public void onAuthResult(int status, String msg) {}
			@Override
			public void initSuccess() {}
			@Override
			public void initStart() {}
			@Override
			public void initFailed() {}
		}, null);
	}
	/**
	 * Sets mSDCardPath and creates the app folder below it when absent; returns false only when
	 * creating the folder throws.
	 */
	private boolean initDirs() {
		mSDCardPath = FilePaths.BDNV_PATH;
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	
}
