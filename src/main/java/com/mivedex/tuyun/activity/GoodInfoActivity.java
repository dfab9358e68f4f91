/*
 * Shows one mall item and lets the user redeem points for it. onCreate strikes through the
 * original price and requests the item details using the stored cid and password and the id extra.
 * The reply fills the views and compares the item's price in points with the score extra. It also
 * keeps the raw JSON and the shop id for the shop link. Tapping redeem opens a confirm dialog,
 * whose commit button posts an order request; that reply either offers the order detail screen or
 * shows the server's reason.
 */
package com.mivedex.tuyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品信息界面
 * 
 *
 */
public class GoodInfoActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.goodinfo_code)
	private TextView code;	// 积分

	@ViewInject(R.id.goodinfo_liucheng)
	private TextView liucheng;

	@ViewInject(R.id.goodinfo_custcode)
	private TextView custCode;	// 原价

	@ViewInject(R.id.goodinfo_duihuan)
	private TextView duihuanBut;

	@ViewInject(R.id.goodinfo_goodinfo)
	private TextView details;

	@ViewInject(R.id.goodinfo_img)
	private ImageView img;

	@ViewInject(R.id.goodinfo_name)
	private TextView name; // 标题
	/**
	 * Points needed for the item, taken from the detail reply's integral field; it stays 0 until
	 * that reply is parsed.
	 */
	int price; // 价格
	private  AlertDialog dialog;

	/**
	 * Set from the order reply's result field before the success dialog is shown, so the dialog's
	 * callback can pass it to the detail screen.
	 */
	private String orderId;

	/**
	 * Raw detail reply; it stays null until a detail reply has been parsed through to the end, and
	 * while it is null the shop link does nothing.
	 */
	private String json = null;
	private String shopId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodinfo);
		ViewUtils.inject(this);
		// ORs the strike-through flag into the existing paint flags rather than replacing them, so
		// the original price is drawn crossed out with its other flags kept.
		custCode.getPaint().setFlags(custCode.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		getDatas();
	}
	private void getDatas() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "malldetails","cid",YingDaConfig.getInstance(GoodInfoActivity.this).getUserInfo("cid")
				,"custpass",YingDaConfig.getInstance(GoodInfoActivity.this).getUserInfo("password"),"sid",getIntent().getStringExtra("id"));

		MyHttpPost.postHttp(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				disMissProgress();
				switch (msg.what) {
					case Code.SUCCEED:
						try {
							// Only the first element of the result array is used. A missing field
							// throws JSONException, which is only printed, and it leaves the later
							// views, json and shopId unset.
							JSONObject obj = new JSONObject(msg.getData().getString("result")).getJSONArray("result").getJSONObject(0);
							details.setText(obj.getString("details"));
							name.setText(obj.getString("name"));
							Util.getInstance().loadImage("http://203.0.113.1:2015/userfile/default/picture/" + obj.getString("image1"), img,R.drawable.helpservice_img_bg);
							code.setText(obj.getInt("integral")+" 积分");
							price = obj.getInt("integral");
							// A missing score extra counts as 0, so any item with a positive price
							// is then marked unaffordable; for example, a score of 80 against 100
							// points makes the button unclickable and greys its text.
							if(getIntent().getIntExtra("score",0)<price){
								duihuanBut.setClickable(false);
								duihuanBut.setText("积分不足");
								duihuanBut.setTextColor(getResources().getColor(R.color.huitext_color));
							}
							custCode.setText("¥"+obj.getString("originalprice"));
							liucheng.setText(obj.getString("notice"));
							json = msg.getData().getString("result");
							shopId = obj.getString("mid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;

				}
			};

		},"http://203.0.113.1:2016/tuyun_api/mall", params);
	}
	@Override
	@OnClick({R.id.goodinfo_back,R.id.goodinfo_duihuan,R.id.goodinfo_gotoShop})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodinfo_back:
			finishSelf();
			break;
		case R.id.goodinfo_duihuan:
			showMakeSureDialog();
			break;
		case R.id.goodinfo_gotoShop:
			if(json!=null){
				Intent in = new Intent(this,ShopInfoActivity.class);
				in.putExtra("id",shopId);
				in.putExtra("json",json);
				startNewActivity(in);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog is built once and reused. show is called before setContentView so the inflated
	 * layout replaces the dialog's own content. Later calls only show the same dialog again, with
	 * the same listeners.
	 */
	private void showMakeSureDialog() {
		if(dialog ==null){
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			View v = getLayoutInflater().inflate(R.layout.dialog_exit, null);
			dialog.setContentView(v);
			v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			v.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					commit();
				}
			});
		}else{
			dialog.show();
		}
	}
	
	private void commit() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "mallorder","cid",YingDaConfig.getInstance(GoodInfoActivity.this).getUserInfo("cid")
				,"custpass",YingDaConfig.getInstance(GoodInfoActivity.this).getUserInfo("password"),"sid",getIntent().getStringExtra("id"));

		MyHttpPost.postHttp(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				disMissProgress();
				switch (msg.what) {
					case Code.SUCCEED:
						try {
							JSONObject obj0 = new JSONObject(msg.getData().getString("result"));
							// A code starting with 1 stores the order id and offers to open its
							// detail page, and one starting with 2 only shows the reason; any
							// other code shows nothing.
							if(obj0.getString("resultcode").startsWith("1")){
								orderId = obj0.getString("result");
								Util.showDialogMessage(obj0.getString("reason"),GoodInfoActivity.this,new Util.YuYueCallBack() {
									@Override
									public void callBack() {
										Intent in = new Intent(GoodInfoActivity.this,MyServiceDetailActivity.class);
										in.putExtra("id",orderId);
										startNewActivity(in);
									}
								});
							}else if(obj0.getString("resultcode").startsWith("2")){
								Util.showDialogMessage(obj0.getString("reason"),GoodInfoActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed gets the same network-failure message
							// as Code.INTENT_ERROR below.
							Util.showDialogMessage("预约失败，检查一下您的网络哟", GoodInfoActivity.this);
						}
						break;
					case Code.INTENT_ERROR:
						Util.showDialogMessage("预约失败，检查一下您的网络哟", GoodInfoActivity.this);
						break;

				}
			};

		},"http://203.0.113.1:2016/tuyun_api/mall", params,false);
	}
}
