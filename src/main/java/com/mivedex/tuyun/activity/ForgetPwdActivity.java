/*
 * Lets a user reset a password. The embedded RegisterPwdFragment supplies the phone and new
 * password. A tap on the register view posts both, encoded with DesUtil, to the login endpoint
 * with method "retrieve". The reply comes back to the handler under Code.FORGETPWD, which shows
 * the server's reason and closes the screen when the result code begins with "1".
 */
package com.mivedex.tuyun.activity;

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
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.fragment.RegisterPwdFragment;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DesUtil;
import com.mivedex.tuyun.util.Util;

/**
 * 找回密码界面
 */
public class ForgetPwdActivity extends BaseActivity {
	RegisterPwdFragment forgetpwd_fragment;

	@ViewInject(R.id.forgetpwd_register)
	TextView forgetpwd_register;
	
	@ViewInject(R.id.head_left)
	ImageView head_left;

	@ViewInject(R.id.head_title)
	TextView head_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initpb(this);
		head_left.setVisibility(View.VISIBLE);
		head_title.setText(R.string.changepwd);
		// The fragment is looked up by id in the inflated layout, so init must run after
		// setContentView; forgetPwd reads the phone and password from it later.
		forgetpwd_fragment = (RegisterPwdFragment) getSupportFragmentManager().
				findFragmentById(R.id.forgetpwd_fragment);
		forgetpwd_fragment.setHintText("changepwwd");		

	}

	@OnClick({ R.id.forgetpwd_register,R.id.head_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_register:
			forgetPwd();
			break;
		case R.id.head_left:
			finishSelf();
			break;
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress shown in forgetPwd is dismissed for every message, before the code is
			// checked, so it also closes for codes other than FORGETPWD.
			disMissProgress();
			switch (msg.what) {
				case Code.FORGETPWD:
					String json = (String) msg.obj;
					JSONBean bean = new JSONBean();
					if(config.json(bean,json)){
						Util.getInstance().showMsg(bean.getReason()+"");
						// The reason is shown whatever the code; a code such as "1..." also
						// finishes the activity, while any other code keeps the form open for
						// another try.
						if(bean.getResultcode().startsWith("1")){
							finish();
						}
					}
				break;
			}
		}
	};
	
	private void forgetPwd() {
		String phone = forgetpwd_fragment.getPhone();
		String pwd = forgetpwd_fragment.getPwd();
		// If either field is empty the method returns before showing progress, so no request is
		// sent and no message is shown.
		if(phone.length()==0||pwd.length()==0){
			return;
		}
		showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method","retrieve",
				"phone",DesUtil.encode(phone),
				"password",DesUtil.encode(pwd)
				);
		MyHttpPost.getHttp(ForgetPwdActivity.this, handler, "http://203.0.113.1:2016/tuyun_api/login", params, Code.FORGETPWD);
	}

}
