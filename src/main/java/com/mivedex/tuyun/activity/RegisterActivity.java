/*
 * Registers a new account from a phone number, a password and an optional referrer phone, then
 * logs the user straight in. The phone and password come from the embedded RegisterPwdFragment.
 * register validates the inputs, encodes all three values with DesUtil and sends a request tagged
 * Code.REGISTER. The handler reads the reply and shows its reason text. When the result code
 * starts with "1", it stores the returned user record and credentials and opens HomeActivity.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONRegisterArrayBean;
import com.mivedex.tuyun.fragment.RegisterPwdFragment;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DesUtil;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity {
	RegisterPwdFragment register_fragment;
	@ViewInject(R.id.register_tuijian)
	EditText register_tuijian;
	@ViewInject(R.id.head_left)
	ImageView head_left;
	@ViewInject(R.id.register_register)
	TextView register_register;
	@ViewInject(R.id.register_login)
	TextView register_login;
	@ViewInject(R.id.head_title)
	TextView head_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initpb(this);
		head_left.setVisibility(View.VISIBLE);
		head_title.setText(R.string.register);
		register_fragment = (RegisterPwdFragment) getSupportFragmentManager()
				.findFragmentById(R.id.register_fragment);
		// Tells the shared fragment that it is being used for registration.
		register_fragment.setHintText("register");
		register_login.setText(Html.fromHtml("<u>"
				+ this.getResources().getString(R.string.hasuser_login)
				+ "</u>"));
	}

	@OnClick({ R.id.register_register, R.id.register_login, R.id.head_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_register:
			register();
			break;
		case R.id.register_login:
		case R.id.head_left:
			finishSelf();
			break;

		default:
			break;
		}
	}
	

	private void register() {
		String phone_tuijian=register_tuijian.getText().toString().trim()+"";
		// The referrer field is optional. Empty text passes, but any non-empty text must be a
		// valid phone number.
		if(phone_tuijian.length()>0&&!Util.getInstance().isPhone(phone_tuijian)){
			Util.getInstance().showMsg("请输入正确的推荐人手机号码");
			return;
		}
		String phone = register_fragment.getPhone();
		String pwd = register_fragment.getPwd();
		// If either value is empty, the method stops here with no message of its own and sends no
		// request.
		if (phone.length() == 0 || pwd.length() == 0) {
			return;
		}

		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "register", "phone",
				DesUtil.encode(phone), "password", DesUtil.encode(pwd),"inviting", DesUtil.encode(phone_tuijian));
		MyHttpPost.getHttp(RegisterActivity.this, handler, "http://203.0.113.25:2016/tuyun_api/login",
				params, Code.REGISTER);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			disMissProgress();
			switch (msg.what) {
			// Progress is dismissed for any message, but only Code.REGISTER is acted on.
			case Code.REGISTER:
				String json = (String) msg.obj;
				JSONBean bean = new JSONBean();
				if (config.json(bean, json)) {
					Util.getInstance().showMsg(bean.getReason() + "");
					// A result code beginning with "1" counts as success. Otherwise only the
					// reason message is shown and the user stays on this screen.
					if (bean.getResultcode().startsWith("1")) {
						List<JSONRegisterArrayBean> list = new ArrayList<JSONRegisterArrayBean>();
						if (config.json(list, bean.getResult(),
								new JSONRegisterArrayBean())) {
							// Only the first element of the returned result array is saved as the
							// user's profile.
							config.save(list.get(0), YingDaConfig.USERFILE);
						}
						// Credentials are read again from the fragment when the reply arrives, so
						// they reflect its contents at that moment.
						config.saveUserLogin(register_fragment.getPhone(),
								register_fragment.getPwd());
						startNewActivity(new Intent(RegisterActivity.this,
								HomeActivity.class));
						// Finishing removes the registration screen, so pressing back from the
						// home screen does not return here.
						finish();
					}
				}
				break;
			}
		}
	};
}
