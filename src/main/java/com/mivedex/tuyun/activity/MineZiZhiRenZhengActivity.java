/*
 * Loads the signed-in user's list of qualification certifications from the member endpoint and
 * only lets users whose real-name status passes the check start adding a new one. onCreate injects
 * the views and then calls getDatas. getDatas posts the "authlist" method with the stored cid and
 * password. Its Handler either fills the ListView through MineZiZhiAdapter or shows a message in
 * the nomsg TextView. Tapping add opens MineZiZhiAddActivity with request code 100, and when that
 * screen returns result code 200, onActivityResult calls getDatas again.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MineZiZhiAdapter;
import com.mivedex.tuyun.bean.ZiZhiBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineZiZhiRenZhengActivity extends BaseActivity {

	@ViewInject(R.id.zizhirenzheng_lv)
	ListView listView1;
	@ViewInject(R.id.zizhilist_nomsg)
	private TextView nomsg;
	private MineZiZhiAdapter adapter;
	private List<ZiZhiBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_zizhirenzheng);
		// Injection must come after setContentView so the @ViewInject fields resolve against the
		// inflated layout, and getDatas needs listView1 and nomsg to be non-null.
		ViewUtils.inject(this);

		//获取资质认证资质列表：authlist 
		getDatas();
	}

	@OnClick({ R.id.zizhirenzheng_back, R.id.zizhirenzheng_add})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zizhirenzheng_back:
			finishSelf();
			break;
		case R.id.zizhirenzheng_add:
			// realstatus is read again on every tap, so a change in stored user info applies
			// without reopening this screen.
			String shimingstate = YingDaConfig.getInstance(
					getApplicationContext()).getUserInfo("realstatus");
			
			// Only RENZHENG_STATE[1] opens the add screen; index 0, index 2 and any other value
			// all show the same dialog.
			if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[0])) {
				Util.showDialogMessage("对不起，您只有通过实名认证才能添加资\n质认证哦~!", this);
			} else if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[1])) {
				Intent intent = new Intent(MineZiZhiRenZhengActivity.this,MineZiZhiAddActivity.class);
				startNewActivityForResult(intent, 100);
			} else if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[2])) {
				Util.showDialogMessage("对不起，您只有通过实名认证才能添加资\n质认证哦~!", this);
			} else {
				Util.showDialogMessage("对不起，您只有通过实名认证才能添加资\n质认证哦~!", this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户资质认证列表
	 */
	public void getDatas(){

		// The list is made visible again before the request so that an earlier empty or error
		// result does not keep it hidden.
		listView1.setVisibility(View.VISIBLE);
		showProgress();
		RequestParams params = MyHttpParams.setParams("method","authlist","cid",YingDaConfig.getInstance(getApplicationContext()).getUserInfo("cid")
				,"custpass",YingDaConfig.getInstance(getApplicationContext()).getUserInfo("password"));
		MyHttpPost.postHttp(getApplicationContext(), new Handler() {
			public void handleMessage(Message msg) {
				// The progress indicator is dismissed before the switch, so every message code
				// clears it, including ones with no case.
				disMissProgress();
				switch (msg.what) {
				case Code.INTENT_ERROR:
					nomsg.setText(YingDaConfig.NET_ERROR_LOG);
					nomsg.setVisibility(View.VISIBLE);
					listView1.setVisibility(View.GONE);
					break;
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));				
						// resultsize is compared as a string, so only the exact text "0" takes the
						// empty path and shows the server's reason text.
						if(obj.getString("resultsize").equals("0")){
							listView1.setVisibility(View.GONE);
							nomsg.setText(obj.getString("reason"));
							nomsg.setVisibility(View.VISIBLE);
						}else{
							nomsg.setVisibility(View.GONE);
							listView1.setVisibility(View.VISIBLE);
							// A fresh list is built on each response, so a reload replaces the
							// rows rather than appending to them.
							list= new ArrayList<ZiZhiBean>();
							JSONArray arr = obj.getJSONArray("result");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj2 = arr.getJSONObject(i);
								ZiZhiBean bean = new ZiZhiBean();
								bean.id = obj2.getString("aid");
								bean.type = obj2.getString("arule");
								bean.state = obj2.getString("astatus");
								bean.starttime = obj2.getString("adate");
	
								list.add(bean);
								
							}
							adapter = new MineZiZhiAdapter(getApplicationContext(),list);
							listView1.setAdapter(adapter);
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged, and the views keep the state set before
						// parsing.
						e.printStackTrace();
					}
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/member", params,false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; any other result from the add screen leaves the current list as
		// it is.
		if(requestCode ==100 && resultCode == 200){//返回此activity请求资质列表接口
			getDatas();
		}
	}
}
