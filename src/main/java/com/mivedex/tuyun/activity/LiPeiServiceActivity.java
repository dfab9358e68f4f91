/*
 * Hosts two claim-entry pages, a YongCheFragment and a YongDianFragment, in a ViewPager whose
 * position is kept in step with two radio buttons in both directions. Picked images arrive through
 * getImageUri and each is uploaded at once. The server's returned file name is stored in
 * imgFileName at the slot index given with the image, or the slot is reset to empty on failure.
 * Results from screens started with request codes 1001 and 1002 are forwarded to the first and
 * second fragment respectively.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MyFragmentAdapter;
import com.mivedex.tuyun.fragment.YongCheFragment;
import com.mivedex.tuyun.fragment.YongDianFragment;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiPeiServiceActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.confrom_nomessgae)
	private LinearLayout nomessage;
	@ViewInject(R.id.lipeiservice_viewpage)
	private ViewPager viewPager;
	@ViewInject(R.id.lipeiservice_yongche)
	private RadioButton yongCheRadio;
	@ViewInject(R.id.lipeiservice_yongdian)
	private RadioButton yongDianRadio;
	private MyFragmentAdapter pagerAdapter;
	private List<Fragment> views;
	private View page1,page2;
	YongCheFragment che;
	YongDianFragment dian;
	
	/**
	 * Six upload slots indexed by the int passed to getImageUri; an empty string marks a slot with
	 * no successful upload.
	 */
	public String[] imgFileName = new String[]{"","","","","",""};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lipeiservice);
		ViewUtils.inject(this);
		// Set before anything else, so even leaving with back returns 200 to the caller unless it
		// is changed later; LiPeiActivity reloads on request 100 whatever the code.
		setResult(200);
		initViews();
	}
	
	private void initViews(){
		views = new ArrayList<Fragment>();
		che = new YongCheFragment();
		dian = new YongDianFragment();
		views.add(che);
		views.add(dian);
		// Fragment order here fixes the page indices used by the radio clicks and onPageSelected:
		// 0 for che, 1 for dian.
		pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(), views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				// Any position other than 1 checks the first radio, so swiping keeps the buttons
				// in step with the page.
				if(position == 1){
					yongCheRadio.setChecked(false);
					yongDianRadio.setChecked(true);
				}else{
					yongCheRadio.setChecked(true);
					yongDianRadio.setChecked(false);
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@OnClick({R.id.lipeiservice_back,R.id.lipeiservice_yongche,R.id.lipeiservice_yongdian})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lipeiservice_back:
			finishSelf();
			break;
		case R.id.lipeiservice_yongche:
			viewPager.setCurrentItem(0);
			break;
		case R.id.lipeiservice_yongdian:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getImageUri(String olduri, String newuri, int i) {
		super.getImageUri(olduri, newuri, i);
		// Only the new URI is uploaded; the old one is passed on to the base class alone.
		commitPic(newuri,i);
	}
	
	private void commitPic(String newuri,final int index){
		// The file is put into the request twice: once through Util.addFileParams and again as the
		// "imgFile" body part.
		RequestParams params = Util.addFileParams(new File(newuri));
		params.addBodyParameter("imgFile", new File(newuri));
		showProgress();
		MyHttpPost.postHttp(getApplicationContext(), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.INTENT_ERROR:
					Util.getInstance().showMsg("网络连接异常,请重新选择图片");
					// A network failure empties the slot so it keeps no stale name from an earlier
					// upload.
					imgFileName[index] = "";
					break;
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						String code = obj.getString("resultcode");
						// resultcode is judged by its first digit: codes starting with 2 clear the
						// slot, codes starting with 1 store the returned name, and any other
						// prefix or a JSON error leaves the slot unchanged.
						if(code.startsWith("2")){
							imgFileName[index] = "";
							Util.getInstance().showMsg("上传失败了,请重新选择图片");
						}else if(code.startsWith("1")){
							imgFileName[index] = obj.getString("result");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/file/upload", params,false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 with non-null data is forwarded to a fragment; other results stop here
		// after the base class has handled them.
		if (resultCode == 1 && data != null) {
			if(requestCode == 1001){
				che.setLocalData(data);
			}else if(requestCode == 1002){
				dian.setLocalData(data);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
