/*
 * Collects the phone number, verification code and password for either registration or a password
 * change. Requesting a code first validates the phone, then generates a random code locally,
 * stores it in YingDaConfig and sends it to the server with the DES-encoded phone. A successful
 * reply disables the button and starts a one-second Timer whose -1000 ticks count down on the
 * button. The host picks the mode with setHintText and reads getPhone and getPwd, each of which
 * shows a message and returns "" when validation fails.
 */
package com.mivedex.tuyun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.bean.JSONYZMBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DesUtil;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterPwdFragment extends Fragment{
	@ViewInject(R.id.f_register_phone)
	EditText f_register_phone;
	@ViewInject(R.id.btn_getyzm)
	TextView btn_getyzm;
	@ViewInject(R.id.f_register_yzm)
	EditText f_register_yzm;
	@ViewInject(R.id.f_register_pwd)
	EditText f_register_pwd;//密码
	@ViewInject(R.id.f_register_pwd_again)
	EditText f_register_pwd_again;//再次输入密码
	@ViewInject(R.id.f_register_title)
	TextView f_register_title;
	private Timer timer;
	/**
	 * These are the countdown seconds. The ticks show 120 down to 0, and the tick that shows 0
	 * drops len to -1, which triggers the reset.
	 */
	private int len=120;
	private String phone="";
	/**
	 * This stays "" until setHintText is called, so requests send state "1" unless the register
	 * mode was set.
	 */
	private String type="";

	public static final String TYPE_REGISTER="register";//用于注册
	public static final String TYPE_CHANGEPWD="changepwwd";//修改密码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_register,null);
		ViewUtils.inject(this, v);
		return v;
	}

	String yzmcode="";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the code saved by an earlier request, so getPhone can still check it after the
		// fragment is recreated.
		yzmcode=YingDaConfig.getInstance(getActivity()).getYZM();
	}

	@OnClick({R.id.btn_getyzm})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_getyzm://获取验证码的操作,会验证手机号码输入是否合格
			phone=f_register_phone.getText().toString().trim();
			if(!Util.getInstance().isPhone(phone)){
				Util.getInstance().showMsg("请输入正确的手机号码");
			}else{
				getYZM();
			}
			break;

		default:
			break;
		}
	}
	private void getYZM() {
		((BaseActivity)getActivity()).showProgress();
		// The code is generated on the device within 100000 to 999999. It is saved and then sent
		// to the server, and getPhone compares the user's input against it.
		yzmcode=Util.getInstance().getRandom(100000, 999999);
		YingDaConfig.getInstance(getActivity()).setYZM(yzmcode);
		RequestParams params=MyHttpParams.setParams("method","verifycode","phone",DesUtil.encode(phone),"code",yzmcode,"state",type.equals(TYPE_REGISTER)?"0":"1");//0:注册，其他:1
		MyHttpPost.getHttp(getActivity(), handler,"http://203.0.113.25:2016/tuyun_api/login",params, Code.GETYZM);
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what=msg.what;
			// Timer ticks use -1000 and skip the progress dismissal; only replies from the server
			// close the dialog.
			if(what!=-1000){//不是时间
				((BaseActivity)getActivity()).disMissProgress();
			}
			switch (what) {
			case Code.GETYZM://获取验证码
				JSONYZMBean bean=new JSONYZMBean();
				if(YingDaConfig.getInstance(getActivity()).json(bean, (String) msg.obj)){
					// Only a result code starting with "1" starts the countdown. Otherwise the
					// button stays enabled and just the reason is shown.
					if(bean.getResultcode().startsWith("1")){
						btn_getyzm.setEnabled(false);
						btn_getyzm.setTextSize(14);
						btn_getyzm.setBackgroundResource(R.drawable.yzm_unclick);
						timer=new Timer();
						timer.schedule(new TimerTask() {
				            @Override
				            public void run() {
				                // TimerTask runs on the timer's own thread, so each tick is posted
				                // to handler, and the button updates run on the handler's thread.
				                handler.sendEmptyMessage(-1000);
				            }
				        }, 0, 1000);
					}
					Util.getInstance().showMsg(bean.getReason());
				}
				break;

			case -1000:
				btn_getyzm.setText(len+"秒后重新获取");
				len--;
				// After the countdown ends, the counter, the timer and the button style are reset
				// so a new code can be requested.
				if(len<0){
					len=120;
					timer.cancel();
					timer=null;
					btn_getyzm.setEnabled(true);
					btn_getyzm.setTextSize(18);
					btn_getyzm.setBackgroundResource(R.drawable.select_btn_click);
					btn_getyzm.setText(R.string.getyanzhengma);
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 验证密码
	 * @return
	 */
	public String getPwd(){
		String pwd=f_register_pwd.getText().toString().trim()+"";
		String pwd_again=f_register_pwd_again.getText().toString().trim()+"";
		// The match between the two entries is checked before the length rule, so a mismatch is
		// reported first.
		if(!pwd.equals(pwd_again)){
			Util.getInstance().showMsg("输入密码不一致");
			pwd="";
		}else if(!Util.getInstance().checkPasswordLength(pwd)){
			Util.getInstance().showMsg("请输入6-16位密码");
			pwd="";
		}
		return pwd;
	}
	/**
	 * 验证手机
	 * @return
	 */
	public String getPhone(){
		String yzm=f_register_yzm.getText().toString().trim();//输入的验证码
		String s;
		if(!yzm.equals(yzmcode)){//验证码不符合
			Util.getInstance().showMsg("请输入正确的验证码");
			s="";
		}else if(!Util.getInstance().isPhone(phone)){
			Util.getInstance().showMsg("请输入正确的手机号码");
			s="";
		}else{
			s=phone;
		}
		return s;
	}
	/**
	 * 设置hint
	 * @param type
	 */
	public void setHintText(String type){
		this.type=type;
		// In register mode the title is hidden. The other branch uses the views without a null
		// check, so it needs onCreateView to have run.
		if(type.equals(TYPE_REGISTER)){
			if(f_register_pwd!=null){
				f_register_pwd.setHint(R.string.pwd_hint);
				f_register_title.setText(R.string.title_hint_register);
				f_register_title.setVisibility(View.GONE);
			}
		}else{
			f_register_pwd.setHint(R.string.pwd_new_hint);
			f_register_title.setText(R.string.title_hint_pwd);
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels a running countdown so no ticks reach the handler after the fragment is
		// destroyed.
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}

}
