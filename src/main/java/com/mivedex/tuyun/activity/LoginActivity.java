/*
 * Collects a phone number and password, checks them locally, runs both through DesUtil.encode and
 * posts them as a "login" request whose reply reaches the handler field with what equal to
 * Code.LOGIN. On a result code starting with "1" the handler saves the typed credentials and the
 * first result record, derives a user identity from that record's service and mall flags, then
 * opens HomeActivity and finishes. The login button stays disabled from the moment the request is
 * sent until any reply arrives.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONRegisterArrayBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DesUtil;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_name)
	EditText login_name; // 用户名

	@ViewInject(R.id.login_pwd)
	EditText login_pwd;// 密码

	@ViewInject(R.id.login_login)
	TextView login_login;// 登录

	@ViewInject(R.id.login_forgetpwd)
	TextView login_forgetpwd;// 忘记密码

	@ViewInject(R.id.login_register)
	TextView login_register;// 免费注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		init();
	};

	private void init() {
		initpb(this);
		login_register.setText(Html.fromHtml("<u>"
				+ getResources().getString(R.string.login_unbinding) + "</u>"));
		config.getUserLogin(login_name, login_pwd);
	}

	@OnClick({ R.id.login_login, R.id.login_forgetpwd, R.id.login_register })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login:
			login();
			break;
		case R.id.login_forgetpwd:
			startNewActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.login_register:
			startNewActivity(new Intent(this, RegisterActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String name = login_name.getText().toString().trim() + "";

		// Validation stops at the first failing field, so a bad phone number is reported even when
		// the password is also wrong.
		if (!Util.getInstance().isPhone(name)) {
			Util.getInstance().showMsg("请输入正确的手机号码");
			return;
		}

		String pwd = login_pwd.getText().toString().trim() + "";
		if (!Util.getInstance().checkPasswordLength(pwd)) {
			Util.getInstance().showMsg("请输入6-16位密码");
			return;
		}
		// Disabling the button blocks a second submit while a request is pending; the handler
		// enables it again whatever the reply.
		showProgress();
		login_login.setEnabled(false);
		RequestParams params = MyHttpParams.setParams("method", "login",
				"phone", DesUtil.encode(name), "password",
				DesUtil.encode(pwd));
		// Code.LOGIN is the what value the handler switches on to recognise this reply.
		MyHttpPost.getHttp(LoginActivity.this, handler,
				"http://203.0.113.10:2016/tuyun_api/login", params, Code.LOGIN);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the spinner and the button are reset even when the reply
			// is not handled below.
			disMissProgress();
			login_login.setEnabled(true);
			switch (msg.what) {
			case Code.LOGIN:
				// 请求后台返回
				String json = (String) msg.obj;
				// Turns JSON values that are a literal null into empty strings, e.g.
				// {"reason":null,"x":1} becomes {"reason":"","x":1}, so the bean fields hold ""
				// rather than null.
				json = json.replaceAll("(:\\s*)null(\\s*[,}])", "$1\"\"$2");
				JSONBean bean = new JSONBean();
				if (config.json(bean, json)) {
					// The server's reason is shown whether or not the login succeeded.
					Util.getInstance().showMsg(bean.getReason() + "");
					if (bean.getResultcode().startsWith("1")) {
						List<JSONRegisterArrayBean> list = new ArrayList<JSONRegisterArrayBean>();
						// Credentials and the user record are saved only when the result array
						// parses into the list.
						if (config.json(list, bean.getResult(),
								new JSONRegisterArrayBean())) {
							// 保存用户登录信息
							config.saveUserLogin(login_name.getText()
									.toString().trim()
									+ "", login_pwd.getText().toString().trim()
									+ "");
							JSONRegisterArrayBean bean_array = list.get(0);
							config.save(bean_array, YingDaConfig.USERFILE);
							// Identity codes: both flags above zero give 0, isservice only gives
							// 1, ismall only gives 2, neither gives 3; e.g. isservice "1" and
							// ismall "0" give 1.
							if (Integer.parseInt(bean_array.getIsservice()) > 0
									&& Integer.parseInt(bean_array.getIsmall()) > 0) {
								config.setUSER_IDENTITY(0);
							} else if (Integer.parseInt(bean_array
									.getIsservice()) > 0) {
								config.setUSER_IDENTITY(1);
							} else if (Integer.parseInt(bean_array.getIsmall()) > 0) {
								config.setUSER_IDENTITY(2);
							} else {
								config.setUSER_IDENTITY(3);
							}
						}
						// Reached for any result code starting with "1", even when the result
						// array did not parse and nothing was saved.
						startNewActivity(new Intent(LoginActivity.this,
								HomeActivity.class));
						LoginActivity.this.finish();
					}
				}
			default:
				break;
			}
		}
	};
}
