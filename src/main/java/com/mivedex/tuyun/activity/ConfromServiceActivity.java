package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MyFragmentAdapter;
import com.mivedex.tuyun.fragment.RenZheng1Fragment;
import com.mivedex.tuyun.fragment.RenZheng2Fragment;
import com.mivedex.tuyun.fragment.RenZheng3Fragment;

import java.util.ArrayList;
import java.util.List;

/**认证客户服务*/
public class ConfromServiceActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.confromservice_viewpage)
	ViewPager viewPager;
	
	private RenZheng1Fragment fragment1;
	private RenZheng2Fragment fragment2;
	private RenZheng3Fragment fragment3;
	
	@ViewInject(R.id.confromservice_wangdian)
	RadioButton wangDian;
	
	@ViewInject(R.id.confromservice_online)
	RadioButton help;
	
	@ViewInject(R.id.confromservice_shunfeng)
	RadioButton shunFeng;
	
	public String STATE = "0";
	
	@ViewInject(R.id.confromservice_goto_history)
	TextView history;
	
	private List<Fragment> fragments;
	private MyFragmentAdapter fragmentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confromservice);
		ViewUtils.inject(this);
		initpb(this.getApplicationContext());
		// initPager must run after ViewUtils.inject, because it dereferences the injected
		// viewPager and radio buttons, which stay null until injection.
		initPager();
	}
	private void initPager() {
		// With exactly three pages, a limit of 3 keeps every page's fragment attached once created
		// instead of destroying those scrolled away.
		viewPager.setOffscreenPageLimit(3);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				if(arg0==0){
					wangDian.setChecked(true);
					help.setChecked(false);
					shunFeng.setChecked(false);
				}else if(arg0==1){
					help.setChecked(true);
					wangDian.setChecked(false);
					shunFeng.setChecked(false);
				}else{
					help.setChecked(false);
					wangDian.setChecked(false);
					shunFeng.setChecked(true);
				}
			}
		});
		
		// The order fragments are added fixes their page indexes 0, 1 and 2, which onClick and
		// onActivityResult rely on.
		fragments = new ArrayList<Fragment>();
		
		fragment1 = new RenZheng1Fragment();
		fragments.add(fragment1);
		
		fragment2 = new RenZheng2Fragment();
		fragments.add(fragment2);
		
		fragment3 = new RenZheng3Fragment();
		fragments.add(fragment3);
		
		fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		
		viewPager.setCurrentItem(0);
		
	}
	
	@Override
	@OnClick({R.id.conformservice_back,R.id.confromservice_wangdian,R.id.confromservice_online,R.id.confromservice_shunfeng, R.id.confromservice_goto_history, R.id.confromservice_qrcode})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conformservice_back:
			finishSelf();
			break;
		case R.id.confromservice_goto_history:
			// The label flips on each tap: text containing "史" becomes "当前" with state "1",
			// anything else becomes "历史" with state "0"; so a label of "历史" yields "1" on the next
			// tap.
			String state;
			if(history.getText().toString().contains("史")){
				history.setText("当前");
				state="1";
			}else{
				history.setText("历史");
				state="0";
			}
			// The mode is written to all three pages before any reload, so each reload sees the
			// new value.
			fragment1.CURRENT_OR_HISTORY = state;
			fragment2.CURRENT_OR_HISTORY = state;
			fragment3.CURRENT_OR_HISTORY = state;
			fragment1.reload();
			fragment2.reload();
			fragment3.reload();
			break;
		case R.id.confromservice_wangdian:
			// Tapping a radio button only moves the pager; onPageSelected then fixes the checked
			// state of all three buttons.
			disMissProgress();
			viewPager.setCurrentItem(0);
			break;
			
		case R.id.confromservice_online:
			disMissProgress();
			viewPager.setCurrentItem(1);
			break;
			
		case R.id.confromservice_shunfeng:
			disMissProgress();
			viewPager.setCurrentItem(2);
			break;
		case R.id.confromservice_qrcode:
			// Request code 1 here is the one onActivityResult checks before acting on the result.
			Intent in = new Intent(ConfromServiceActivity.this, MipcaActivityCapture.class);
			startNewActivityForResult(in,1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1){
			// The scanner's result code picks which page reloads: 1 reloads the first, 2 the
			// second, 3 the third; any other code, or a different request code, reloads nothing.
			switch (resultCode) {
			case 1:
				fragment1.reload();
				break;
			case 2:
				fragment2.reload();
				break;
			case 3:
				fragment3.reload();
				break;
			}
		}
	}
	
}
