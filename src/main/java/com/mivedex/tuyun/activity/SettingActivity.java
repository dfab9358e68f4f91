/*
 * Shows the settings screen and asks the server for the newest app version when the screen opens.
 * The response handler compares the server's version number with the installed version code and
 * stores the result in hasNew and updateURL. A later tap on the check-version row reads those two
 * fields. Other rows open help, dial a configured number, or log out, which clears stored login
 * data, unregisters push and restarts at the login screen.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.setting_checkversion)
	RelativeLayout setting_checkversion;
	@ViewInject(R.id.setting_help)
	TextView setting_help;
	@ViewInject(R.id.setting_about)
	TextView setting_about;
	@ViewInject(R.id.setting_contactus)
	TextView setting_contactus;
	@ViewInject(R.id.setting_exit)
	TextView setting_exit;
	@ViewInject(R.id.setting_versoncode)
	TextView versoncode;
	@ViewInject(R.id.setting_codetv)
	TextView codeTV;
	@ViewInject(R.id.head_left)
	ImageView head_left;
	@ViewInject(R.id.head_title)
	TextView head_title;
	@ViewInject(R.id.head_title)
	TextView title;
	/**
	 * Download address from the last successful version response; it is read only when hasNew is
	 * true.
	 */
	String updateURL;
	/**
	 * Only the version response handler sets this to true. If the request fails or its JSON cannot
	 * be parsed, it stays false and the row reports the app as current.
	 */
	boolean hasNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must run after setContentView, because injection looks the annotated views up in the
		// inflated layout.
		ViewUtils.inject(this);
		title.setText("设置");
		versoncode.setText("版本" + Util.getInstance().getVersionName(getApplicationContext()));
		// The reply arrives later through a Handler, so until then a tap on the check-version row
		// reports no update.
		requestVersion();
	}

	@OnClick({ R.id.setting_checkversion, R.id.setting_help, R.id.setting_about, R.id.setting_contactus, R.id.setting_exit, R.id.head_left })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_checkversion:
			if (hasNew) {
				// An ACTION_VIEW intent with the download address lets the system choose an app to
				// open it.
				Uri content_url = Uri.parse(updateURL);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(content_url);
				startNewActivity(intent);
			} else {
				Util.getInstance().showMsg("当前已是最新版本");
			}
			break;
		case R.id.setting_help: // 使用帮助
			Intent in0 = new Intent(SettingActivity.this, HelpActivity.class);
			startNewActivity(in0);
			break;
		case R.id.setting_contactus: // 联系我们
			Util.getInstance().callPhone(YingDaConfig.TELNUM);
			break;
		case R.id.setting_exit: // 退出登录

			// Stored login data and preferences are cleared and push is unregistered before any
			// activity is finished.
			config.clearUserLogin();
			config.cleanSharedPreference(this);
			XGPushManager.unregisterPush(getApplicationContext());
			((MyApplication) getApplication()).finishAll(new MyApplication.ExtiCallback() {

				@Override
				public void callback() {
					// The login screen is started only from finishAll's callback, after the open
					// activities have been finished.
					Intent in1 = new Intent(SettingActivity.this, LoginActivity.class);
					startNewActivity(in1);
				}
			});
			break;
		case R.id.head_left:
			finishSelf();
			break;
		}
	}

	/*
	 * 查询服务器上的最新版本号和下载地址
	 */
	private void requestVersion() {
		showProgress();
		// Parameters are flat key/value pairs: method "appkey" plus the stored cid and password.
		RequestParams params = MyHttpParams.setParams("method", "appkey", "cid", YingDaConfig.getInstance(this).getUserInfo("cid"), "custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"));
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The progress indicator is dismissed before the switch, so failure codes also
				// hide it.
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						// Expects {"result":[{"vno":…,"aurl":…}]} and reads only the first array
						// element.
						JSONObject obj2 = new JSONObject(msg.getData().getString("result")).getJSONArray("result").getJSONObject(0);
						int code = Util.getInstance().getVersion(getApplicationContext());
						// vno arrives as a string and is parsed before comparing. For example,
						// installed code 5 with "6" sets hasNew, while "5" shows up to date.
						int netCode = Integer.parseInt(obj2.getString("vno"));
						if (netCode > code) {
							codeTV.setText("检测到新的版本");
							hasNew = true;
						} else {
							codeTV.setText("已是最新版本");
						}
						// The address is stored even when no newer version exists, but it is used
						// only when hasNew is true.
						updateURL = obj2.getString("aurl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/other", params, false);
	}

}
