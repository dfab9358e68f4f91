/*
 * Order screen with two panels, help and car, switched by a radio group, plus up to three photo
 * uploads. onCreate finds the two panel fragments in the layout. When the base class hands over a
 * new image path through getImageUri, the file is posted to the server and the reply comes back
 * through handler, which stores the returned name in photoname. The fragments can then read those
 * names through getPhotoname, and car results from other screens reach the car fragment through
 * onActivityResult.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.fragment.HelpServiceCarFragment;
import com.mivedex.tuyun.fragment.HelpServiceHelpFragment;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.File;

/**下单界面*/
public class HelpServiceActivity extends BaseKeyboardActivity {
	@ViewInject(R.id.head_title)
	TextView head_title;
	@ViewInject(R.id.head_left)
	ImageView head_left;
	private HelpServiceHelpFragment help_service_help_fm;
	private HelpServiceCarFragment help_service_car_fm;
	@ViewInject(R.id.help_service_rg)
	RadioGroup help_service_rg;
	@ViewInject(R.id.help_service_car_ll)
	LinearLayout help_service_car_ll;
	@ViewInject(R.id.help_service_help_ll)
	LinearLayout help_service_help_ll;
	/**
	 * Three upload slots, indexed by the index passed to getImageUri, so only indexes 0 to 2 fit.
	 */
	private String photoname[]=new String[]{"","",""};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_service);
		ViewUtils.inject(this);
		help_service_help_fm = (HelpServiceHelpFragment) getSupportFragmentManager().findFragmentById(R.id.help_service_help_fm);
		help_service_car_fm = (HelpServiceCarFragment) this.getSupportFragmentManager().findFragmentById(R.id.help_service_car_fm);
		init();
	}
	
	/**
	 * Runs on the main thread with the response string in msg.obj; the progress dialog is
	 * dismissed whether or not the reply parses, and a result code starting with "1" counts as
	 * success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			disMissProgress();
			String result = (String) msg.obj;
			JSONBean bean = new JSONBean();
			if(YingDaConfig.getInstance(HelpServiceActivity.this).json(bean, result)){
				if(bean.getResultcode().startsWith("1")){
					Util.getInstance().showMsg("图片上传成功");
					// msg.what carries 99999 plus the slot index, so subtracting the offset
					// recovers the slot, e.g. 100001 gives slot 2.
					photoname[msg.what-99999]=bean.getResult();
				}else{
					Util.getInstance().showMsg("图片上传失败");
				}
			}
		}
	};
	
	private void init(){
		head_left.setVisibility(View.VISIBLE);
		head_title.setText(R.string.helpservice);
	}
	
	@OnClick({ R.id.head_left})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.head_left:
			this.finishSelf();
			break;
		}
	}
	
	/**
	 * Exactly one of the two panels is visible after each check change.
	 */
	@OnRadioGroupCheckedChange(value=R.id.help_service_rg)
	public void onCheckedChanged(RadioGroup group, int checkedId){
		switch(checkedId){
		case R.id.help_service_help:
			help_service_car_ll.setVisibility(View.GONE);
			help_service_help_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.help_service_car:
			help_service_help_ll.setVisibility(View.GONE);
			help_service_car_ll.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public String[] getPhotoname(){
		return photoname;	
	}
	
	/**
	 * pos must be 0 to 2, or the array access throws.
	 */
	public String getPhotoname(int pos){
		return photoname[pos];	
	}
	
	/**
	 * After this, each slot reads null until its next successful upload.
	 */
	public void clearPhotoname(){
		photoname[0]=null;	
		photoname[1]=null;	
		photoname[2]=null;	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.e("BBBBBBBB", requestCode+"___"+resultCode);
		  // requestCode is not looked at; only result code 1 with non-null data is forwarded to
		  // the car fragment.
		  if (resultCode == 1 && data != null) {
		        help_service_car_fm.setLocalData(data);
		    }
	}
	
	@Override
	protected void getImageUri(String olduri, String newuri, int index) {
		super.getImageUri(olduri, newuri, index);
		showProgress();
		RequestParams params = Util.addFileParams(new File(newuri));
		MyLog.e("SSSSSS", params.getEntity().getContentType().getValue());
		MyHttpPost.getHttp(this, handler, "http://203.0.113.25:2016/tuyun_api/file/upload", params, 99999+index);
	}
}
