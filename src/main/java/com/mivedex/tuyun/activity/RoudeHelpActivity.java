/*
 * Requests roadside help. Tapping the help button loads the list of assistance types from the
 * server and lets the user pick one in a dialog, then submits a claim and dials the service
 * number. requestSpinnerDatas fills datas and always hands over to initPop, even after a parse or
 * network error. When no types are available, initPop submits at once with an empty type.
 * Otherwise it shows one radio button per type, and each button submits with its own type id.
 * commitMsg sends the user's plate number, real name, login phone, current address, coordinates
 * and the current time.
 */
package com.mivedex.tuyun.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.RequestParams;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoudeHelpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assistance types from the last reply. It stays null until the first reply arrives.
	 */
	private List<ItemBean> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roudehelp);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.roude_back).setOnClickListener(
				RoudeHelpActivity.this);
		findViewById(R.id.roude_help).setOnClickListener(
				RoudeHelpActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.roude_back:
			finishSelf();
			break;
		case R.id.roude_help:
			requestSpinnerDatas();
			break;

		}

	}
	/**
	 * The claim is sent with cltype "3" and empty picture fields, and its reply is not inspected.
	 */
	private void commitMsg(String carnum,String type, String linkedMan, String tel,
			 String location,String time, double LON, double LAT){
		showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method",
				"claimsadd",
				"cid",
				YingDaConfig.getInstance(getApplicationContext()).getUserInfo(
						"cid"),
				"custpass",
				YingDaConfig.getInstance(getApplicationContext()).getUserInfo(
						"password"), "cltype", "3", "ctype", type, "cltag",
				carnum, "cname", linkedMan, "cphone", tel, "cpic1", "",
				"cpic2", "", "cpic3", "", "caddress", location,
				"clongitude", LON + "", "clatitude", LAT + "","ctime",time);

		MyHttpPost.postHttp(getApplicationContext(), new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				disMissProgress();
				// The service number is dialled as soon as the request returns, whether it
				// succeeded or failed.
				Util.getInstance().callPhone(YingDaConfig.TELNUM);
			}
		}, "http://203.0.113.25:2016/tuyun_api/business", params, false);
		
	}
	/**
	 * 加载弹窗
	 */
	private void initPop() {
		// With no types available, the claim goes out immediately with an empty type, so help is
		// still requested.
		if (datas == null || datas.size() <= 0) {
			// The phone number is the login name stored in the "UserLogin" preferences, and it
			// defaults to empty.
			String telStr = MyApplication.getInstance().getSharedPreferences("UserLogin",
					MODE_PRIVATE).getString("name", "");
			String linkedmanStr = YingDaConfig.getInstance(
					getApplicationContext()).getUserInfo("realname");
			commitMsg(YingDaConfig.getInstance(getApplicationContext()).getUserInfo("licenseno"), "",linkedmanStr,telStr,  MyApplication.ADDRESS, Util.getInstance().nowTime(),
					MyApplication.LON, MyApplication.LAT);
			return;
		}
		final AlertDialog dia = new AlertDialog.Builder(this).create();
		dia.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.pop_roude, null);
		RadioGroup group = (RadioGroup) v.findViewById(R.id.pop_roude_group);
		for (int i = 0; i < datas.size(); i++) {
		// The index is copied to a final local because the anonymous listener below can only
		// capture final locals.
		final	int j=i;
			RadioButton but = new RadioButton(getApplicationContext());
			but.setText(datas.get(i).name);
			RadioGroup.LayoutParams pa = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			but.setTextColor(getResources().getColor(R.color.huitext_color1));
			but.setLayoutParams(pa);
			but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String telStr = MyApplication.getInstance().getSharedPreferences("UserLogin",
							MODE_PRIVATE).getString("name", "");
					String linkedmanStr = YingDaConfig.getInstance(
							getApplicationContext()).getUserInfo("realname");
					commitMsg(YingDaConfig.getInstance(getApplicationContext()).getUserInfo("licenseno"), datas.get(j).id,linkedmanStr,telStr,  MyApplication.ADDRESS, Util.getInstance().nowTime(),
							MyApplication.LON, MyApplication.LAT);
					// The dialog closes after submitting, so one choice sends one claim.
					dia.dismiss();
				}
			});
			group.addView(but);
		}

		dia.setContentView(v, params);

	}

	
	private void requestSpinnerDatas() {
		showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method",
				"claimstype",
				"cid",
				YingDaConfig.getInstance(RoudeHelpActivity.this).getUserInfo(
						"cid"),
				"custpass",
				YingDaConfig.getInstance(RoudeHelpActivity.this).getUserInfo(
						"password"), "flag", "3");
		MyHttpPost.postHttp(RoudeHelpActivity.this, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result"));
						JSONArray arr = obj.getJSONArray("result");
						// datas is replaced just before the loop. A parse error partway through
						// therefore leaves the types read so far for the dialog. An error before
						// this line keeps the previous list.
						datas = new ArrayList<ItemBean>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							ItemBean bean = new ItemBean(obj2.getString("id"),
									obj2.getString("sname"));
							datas.add(bean);
						}
						initPop();
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure still goes on to initPop, so the user gets a dialog or a
						// direct claim rather than nothing.
						initPop();
					}

					break;
				case Code.INTENT_ERROR:
					// On a network error datas keeps its previous value. On a first attempt it is
					// null, so the claim is sent directly.
					initPop();
					break;

				}

			};
		}, "http://203.0.113.25:2016/tuyun_api/system", params, false);
	}

}
