/*
 * Runs the home screen: a slide-out left menu with the user's profile and shortcuts, plus three
 * right-hand fragments (header, map, bottom bar) that it finds by id and links together. onCreate
 * injects the views, wires up the fragments, registers push tags and a broadcast receiver, checks
 * for a newer app version and builds the bottom-bar animations, so the fragment fields can be used
 * only after it has run. The fragments call the public methods here to switch the menu, toggle
 * order mode, add map markers and start searches, and the activity passes these on to the map and
 * header fragments. New-message state comes either from stored config on resume or from the push
 * broadcast, and both paths update the header fragment and the menu badge together.
 */
package com.mivedex.tuyun.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.customview.CircleImageView;
import com.mivedex.tuyun.customview.XCSlideMenu;
import com.mivedex.tuyun.fragment.HomeRightBottomFragment;
import com.mivedex.tuyun.fragment.HomeRightHeadFragment;
import com.mivedex.tuyun.fragment.HomeRightMapFragment;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	public HomeRightMapFragment home_right_map;
	public HomeRightBottomFragment home_right_bottom;
	@ViewInject(R.id.slideMenu)
	public XCSlideMenu xcSlideMenu;
	@ViewInject(R.id.home_left_faceimg)
	CircleImageView home_left_faceimg;
	@ViewInject(R.id.home_left_head)
	RelativeLayout home_left_head;
	@ViewInject(R.id.home_left_name)
	TextView name;
	@ViewInject(R.id.home_left_huiyuan)
	TextView huiYuan;
	@ViewInject(R.id.home_left_bottom_newmessgae)
	ImageView leftIcon;
	@ViewInject(R.id.home_right_bottom_layout)
	LinearLayout home_right_bottom_layout;
	HomeRightHeadFragment home_right_head;
	TranslateAnimation mShowAction, mDisAction;
	
	/**服务类型id*/
	public String typeid[]=new String[]{
		"all",
		"14429069132951720639206019250916",		//保养
		"14429069410000149146851617504158",		//维修
		"14442927059379911686401526223052",		//得意
		"14429069589400155015739018630796"		//附近
	};
	
	/**获取服务类型id，超出0~4时返回all*/
	public String getTypeId(int pos){
		// Out-of-range positions fall back to 0, so getTypeId(7) and getTypeId(-1) both return
		// "all".
		pos=(pos<0||pos>4)?0:pos;
		return typeid[pos];
	}
	
	/**
	 * Searches only indexes 1 to 4 and returns the index minus one, so a match at typeid[2] gives
	 * 1. "all", null or an unknown id gives 0, the same result as a match at typeid[1].
	 */
	public int getTypePos(String id){
		for(int i=1; i<typeid.length; i++){
			if(typeid[i].equals(id)){
				return i-1;
			}
		}
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// ViewUtils.inject must run after setContentView so the @ViewInject fields resolve. init
		// must come after it because it uses those fields and links the menu to the header
		// fragment.
		ViewUtils.inject(this);
		init();
		initXGPush();
		initReceive();
		requestVersion();
		initAnim();
	}

	/**
	 * The show animation slides the bottom bar up from one full height of itself below its place
	 * into position, and the dismiss animation does the reverse, each over 500 ms.
	 */
	private void initAnim() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);

		mDisAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mDisAction.setDuration(500);
	}

	private void init() {
		home_right_map = (HomeRightMapFragment) getSupportFragmentManager().findFragmentById(R.id.home_right_map);
		home_right_head = (HomeRightHeadFragment) getSupportFragmentManager().findFragmentById(R.id.home_right_head_fm);
		home_right_bottom = (HomeRightBottomFragment) getSupportFragmentManager().findFragmentById(R.id.home_right_bottom_fm);
		// The header fragment receives the menu switch callbacks, so it has to be found before
		// this line.
		xcSlideMenu.setSwitchMenuCallback(home_right_head);
		name.setText(YingDaConfig.getInstance(getApplicationContext()).getUserInfo("mobile"));
		String level = YingDaConfig.getInstance(getApplicationContext()).getUserInfo("alname");
		// A two-character level gets three spaces on each side, so "ab" becomes "   ab   ". Any
		// other length gets one space on each side.
		if(level.length()==2){
			huiYuan.setText("   "+level+"   ");
		}else{
			huiYuan.setText(" "+level+" ");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, so a logo or message flag changed
		// elsewhere is shown. The literal text "null" and an empty value both mean no logo, and
		// the image view is then left as it was.
		String logoURL = YingDaConfig.getInstance(getApplicationContext()).getUserInfo("custlogo");
		if(!logoURL.equals("null") && !logoURL.equals("")){
			Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+logoURL, home_left_faceimg, R.drawable.head_icon3);
		}
		newMessage(config.getHasPushMsg("pubshmsgnum"));
	}

	public void addMapMarker(String type){
		home_right_map.addMarker(type);
	}
	
	/**
	 * The static STATE_ORDER flag picks the mode. When it is set, the map starts order mode and
	 * the bottom bar slides out and is hidden. When it is clear, the map reloads its surrounding
	 * data, stops order mode and the bar slides back in.
	 */
	public void getOrder(){
		if(YingDaConfig.STATE_ORDER){
			home_right_map.startOrder();
			home_right_bottom_layout.startAnimation(mDisAction);
			home_right_bottom_layout.setVisibility(View.GONE);
		}else{
			home_right_map.getZhouBianData();
			home_right_map.stopOrder();
			home_right_bottom_layout.startAnimation(mShowAction);
			home_right_bottom_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	@OnClick({ R.id.home_left_head, R.id.home_left_bottom_setting,
			R.id.home_left_bottom_message, R.id.home_left_bottom_luntan })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_left_head:
			startNewActivity(new Intent(this, MineInfoActivity.class));
			break;
		case R.id.home_left_bottom_setting:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startNewActivity(settingIntent);
			break;
		case R.id.home_left_bottom_luntan:
			Uri content_url = Uri.parse("http://buluo.qq.com/mobile/barindex.html?_wv=1027&_bid=128&from=pc&bid=139261");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(content_url);
			startNewActivity(intent);
			break;
		case R.id.home_left_bottom_message:
			Intent messageIntent = new Intent(this, MessageCenterActivity.class);
			startNewActivity(messageIntent);
			break;
		}
	}
	
	public void onMenuClick(){
		xcSlideMenu.switchMenu();
	}
	
	public boolean getMenuState(){
		return xcSlideMenu.isSlideOut();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, and its "result" extra is only printed.
		if (requestCode == 1) {
			if (data != null) {
				System.out.println("==============="
						+ data.getExtras().getString("result"));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with repeat count 0 first closes an open menu and consumes the key; with
		// the menu closed, it falls through to the default handling. Every other key, and repeated
		// back presses, return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!xcSlideMenu.isSlideOut()) {
				return super.onKeyDown(keyCode, event);
			}else{
				xcSlideMenu.switchMenu();
			}
		}
		return false;
	}

	private boolean isClose;

	/**
	 * Registers with the push service under the stored cid, then tags the device by department,
	 * level and sex. Identity 0 gets both the malls and services tags, 1 gets only malls, 2 only
	 * services, 3 users, and any other value gets none of these four.
	 */
	private void initXGPush() {
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(getApplicationContext(), YingDaConfig
				.getInstance(getApplicationContext()).getUserInfo("cid"));
		XGPushManager.setTag(getApplicationContext(), YingDaConfig
				.getInstance(getApplicationContext()).getUserInfo("iddep"));
		XGPushManager.setTag(getApplicationContext(), YingDaConfig
				.getInstance(getApplicationContext()).getUserInfo("custlevel"));
		XGPushManager.setTag(getApplicationContext(), YingDaConfig
				.getInstance(getApplicationContext()).getUserInfo("custsex"));
		if (config.getUSER_IDENTITY() == 1
				|| config.getUSER_IDENTITY() == 0) {
			XGPushManager.setTag(getApplicationContext(), "malls");
		}
		if (config.getUSER_IDENTITY() == 2
				|| config.getUSER_IDENTITY() == 0) {
			XGPushManager.setTag(getApplicationContext(), "services");
		}
		if (config.getUSER_IDENTITY() == 3) {
			XGPushManager.setTag(getApplicationContext(), "users");
		}
	}

	private String updateContext;
	private String updateTitle;

	/**
	 * Sends cid and password to the version endpoint. On success it reads the first element of the
	 * result array and compares its vno with the installed version code: server 12 against local
	 * 11 opens the update dialog with aurl. Responses other than Code.SUCCEED are ignored, and a
	 * JSON error only prints its stack trace.
	 */
	private void requestVersion() {
		RequestParams params = MyHttpParams.setParams("method", "appkey",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass", YingDaConfig.getInstance(this).getUserInfo(
						"password"));
		MyHttpPost.postHttp(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result"));
						JSONObject obj2 = obj.getJSONArray("result")
								.getJSONObject(0);
						int code = Util.getInstance().getVersion(
								getApplicationContext());
						int netCode = Integer.parseInt(obj2.getString("vno"));
						if (netCode > code) {
							String updateURL = obj2.getString("aurl");
							showUpdateDialog(updateURL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		},"http://203.0.113.25:2016/tuyun_api/other", params,false);
	}

	private void showUpdateDialog(final String updateUrl) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog cannot be cancelled by back or an outside touch, so the user must press one
		// of its two buttons. The custom layout is set on the window after show(), and the id
		// lookups that follow find views from dialog_update.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_update);
		TextView dialog_context = (TextView) window.findViewById(R.id.customDialogMessage);
		if(updateContext!=null && !updateContext.equals("")){
			dialog_context.setText(updateContext);
		}
		TextView dialog_title = (TextView) window.findViewById(R.id.customDialogMessagetitle);
		if(updateTitle!=null && !updateTitle.equals("")){
			dialog_title.setText(updateTitle);
		}
		LinearLayout ok = (LinearLayout) window.findViewById(R.id.ll_yes);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// Any exception while parsing or launching the update link is swallowed, so a bad
				// link only closes the dialog.
				try {
					Uri content_url = Uri.parse(updateUrl);
					intent.setData(content_url);
					startNewActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		LinearLayout cancel = (LinearLayout) window.findViewById(R.id.ll_close);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/******************************* 接受广播 ****************************************/
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the push-message action marks new messages as present, and the
			// intent's contents are not read.
			newMessage(true);
		}
	}

	private ReceiveBroadCast receiveBroadCast;

	/**
	 * The receiver registered here is unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private void initReceive() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(YingDaConfig.PUSHMSG_BROADCASTRECEIVER);
		registerReceiver(receiveBroadCast, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}
	
	/**
	 * One flag keeps the header fragment's indicator and the menu's badge icon in step.
	 */
	private void newMessage(boolean hasNewMsg){
		home_right_head.newMessage(hasNewMsg);
		if(hasNewMsg){
			leftIcon.setVisibility(View.VISIBLE);
		}else{
			leftIcon.setVisibility(View.GONE);
		}
	}
	
	public void onSearchRequest(String name){
		// String concatenation turns a null name into the text "null" in the search box, while the
		// map receives the name unchanged.
		home_right_head.searchText.setText(""+name);
		home_right_map.startSearch(name);
	}
}
