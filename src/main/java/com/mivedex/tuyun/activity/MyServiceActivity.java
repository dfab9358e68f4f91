/*
 * Shows three service-order fragments in a ViewPager and uses three radio buttons as tabs, keeping
 * the pager and the buttons in sync in both directions. onCreate registers a broadcast receiver,
 * and onDestroy unregisters it. A broadcast carrying extra "id" of "1", "2" or "3" makes the
 * matching fragment reload. The public STATE field, documented as "0" for current and "1" for
 * history, is toggled by the history label, and then all three fragments are asked to reload.
 * getDatas posts the "servicetype" method to the system endpoint.
 */
package com.mivedex.tuyun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MyFragmentAdapter;
import com.mivedex.tuyun.fragment.QuiZhuServiceFragment;
import com.mivedex.tuyun.fragment.ShunFengServiceFragment;
import com.mivedex.tuyun.fragment.WangDianServiceFragment;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceActivity extends BaseActivity {
	/**
	 * The button-to-page mapping is not the order of the ids: wangDian is page 0, help is page 1
	 * and shunFeng is page 2.
	 */
	@ViewInject(R.id.myservice_history)
	RadioButton help;
	@ViewInject(R.id.myservice_now)
	RadioButton wangDian;
	/** 快修上门 */
	@ViewInject(R.id.myservice_shunfeng)
	RadioButton shunFeng;
	@ViewInject(R.id.myservice_viewpage)
	ViewPager viewPager;
	@ViewInject(R.id.myservice_nomessage_text)
	TextView nomsgTV;
	@ViewInject(R.id.myservice_goto_history)
	TextView historyBut;
	/*fragment集合*/
	private List<Fragment> fragments;
	private MyFragmentAdapter fragmentAdapter;
	private WangDianServiceFragment fragment1;
	private QuiZhuServiceFragment fragment2;
	private ShunFengServiceFragment fragment3;
	/**0表示查询当前  1表示查询历史*/
	public String STATE = "0";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservice);
		ViewUtils.inject(this);
		initpb(getApplicationContext());
		// Dynamically registered receivers run on the main thread by default, so onReceive cannot
		// run before onCreate finishes and initPager has assigned fragment1 to fragment3.
		initBroadcast();
		initPager();
		getDatas();
	}
	
	/**注册广播更新订单列表碎片*/
	private void initBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(YingDaConfig.MYSERVICE_BROADCASTRECEIVER);
		registerReceiver(receiver, filter);
	}

	private void getDatas(){

		//系统接口获取服务列表：servicetype
		RequestParams params = MyHttpParams.setParams("method","servicetype","cid",YingDaConfig.getInstance(this).getUserInfo("cid")
				,"custpass",YingDaConfig.getInstance(this).getUserInfo("password"));
		MyHttpPost.postHttp(this, new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						// The regex turns JSON null values into empty strings while keeping the
						// colon and the trailing delimiter, for example {"a": null, "b":1} becomes
						// {"a": "", "b":1}. A null that is not preceded by a colon, such as one
						// inside an array, is left unchanged.
						JSONObject obj = new JSONObject(msg.getData().getString("result").replaceAll("(:\\s*)null(\\s*[,}])", "$1\"\"$2"));
						obj.getJSONArray("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/system", params);
	}

	private void initPager(){

		// With a limit of 3 and only three pages, every fragment stays attached when off screen
		// instead of being destroyed.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 or 1 is treated as page 2; each branch checks exactly
				// one button and clears the other two.
				if(position==0){
					wangDian.setChecked(true);
					help.setChecked(false);
					shunFeng.setChecked(false);
				}else if(position==1){
					help.setChecked(true);
					wangDian.setChecked(false);
					shunFeng.setChecked(false);
				}else{
					help.setChecked(false);
					wangDian.setChecked(false);
					shunFeng.setChecked(true);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		fragments = new ArrayList<Fragment>();
		fragment1 = new WangDianServiceFragment();
		fragments.add(fragment1);
		fragment2 = new QuiZhuServiceFragment();
		fragments.add(fragment2);
		fragment3 = new ShunFengServiceFragment();
		fragments.add(fragment3);
		fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setCurrentItem(0);

	}

	@OnClick({ R.id.myservice_back, R.id.myservice_goto_history, R.id.myservice_now, R.id.myservice_history, R.id.myservice_shunfeng, R.id.myservice_nomessage_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myservice_back:
			finishSelf();
			break;
		/* 顶部标签menu  */
		case R.id.myservice_now:
			// A tab tap dismisses any visible progress indicator before the page changes.
			disMissProgress();
			viewPager.setCurrentItem(0);
			break;
		case R.id.myservice_history:
			disMissProgress();
			viewPager.setCurrentItem(1);
			break;
		case R.id.myservice_shunfeng:
			disMissProgress();
			viewPager.setCurrentItem(2);
			break;
		case R.id.myservice_goto_history:
			// The current label decides the toggle: "历史" contains "史", so a tap sets STATE to "1"
			// and shows "当前". The next tap, since "当前" lacks "史", sets STATE back to "0" and
			// restores "历史".
			if(historyBut.getText().toString().contains("史")){
				STATE = "1";
				historyBut.setText("当前");
			}else{
				STATE = "0";
				historyBut.setText("历史");
			}
			// All three fragments reload, not just the visible one, so each page reflects the new
			// STATE.
			fragment1.requestNetDatas();
			fragment2.requestNetDatas();
			fragment3.requestNetDatas();
			break;
		default:
			
			break;
		}	
		
	}
	
	
	/**
	 * 广播接受者，碎片自动更新订单碎片数据
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an "id" extra, or with any id other than "1", "2" or "3", are
			// ignored.
			if(intent!=null && intent.hasExtra("id")){
				String id =intent.getStringExtra("id");
				if(id.equals("1")){
					//刷新网店维修列表
					fragment1.requestNetDatas();
				}else if(id.equals("2")){
					//刷新求助维修列表
					fragment2.requestNetDatas();
				}else if(id.equals("3")){
					//刷新快修上门
					fragment3.requestNetDatas();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// This unregister pairs with registerReceiver in onCreate; without it the activity would
		// leak the receiver after it is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
