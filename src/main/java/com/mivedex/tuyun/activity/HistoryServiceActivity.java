/*
 * Service list screen with two swipeable pages, current services first and history second. The
 * radio buttons and the ViewPager are kept in step both ways. A button click sets the page, and
 * the page-change listener then sets the checked state of both buttons.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MyFragmentAdapter;
import com.mivedex.tuyun.fragment.CurrentServiceFragment;
import com.mivedex.tuyun.fragment.HistoryServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**历史服务界面*/
public class HistoryServiceActivity extends BaseActivity {
	@ViewInject(R.id.historyservice_history)
	RadioButton history;
	@ViewInject(R.id.historyservice_now)
	RadioButton current;
	@ViewInject(R.id.historyservice_viewpage)
	ViewPager viewPager;
	/**
	 * The order of this list fixes the page index: 0 is current and 1 is history, which
	 * onPageSelected and onClick both rely on.
	 */
	private List<Fragment> fragments;
	private MyFragmentAdapter fragmentAdapter;
	@ViewInject(R.id.historyservice_nomessage_text)
	TextView nomsgTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyservice);
		ViewUtils.inject(this);
		initPager();
	}
	
	private void initPager(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Both buttons are set explicitly so exactly one shows as checked; other indexes
				// are ignored since only two pages exist.
				if(index==0){
					current.setChecked(true);
					history.setChecked(false);
				}else if(index==1){
					current.setChecked(false);
					history.setChecked(true);
				}
			}
			
		});
		
		fragments = new ArrayList<Fragment>();
		fragments.add(new CurrentServiceFragment());								//当前
		fragments.add( new HistoryServiceFragment());					//历史
		fragmentAdapter = new com.mivedex.tuyun.adapter.MyFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		// The screen opens on the current-services page.
		viewPager.setCurrentItem(0);
		// Html.fromHtml lets the TextView render the underline and green color for the link-like
		// part of the empty message.
		nomsgTV.setText(Html.fromHtml("还没有服务记录哦，<u><font color='#1eb35b'>快去看看吧</font></u>..."));
	}
	
	/**
	 * Selecting a page here also fires onPageSelected, which updates the radio buttons.
	 */
	@OnClick({R.id.historyservice_back, R.id.historyservice_now,R.id.historyservice_history, R.id.historyservice_nomessage_text})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.historyservice_back:
			this.finishSelf();
			break;
		case R.id.historyservice_now:
			viewPager.setCurrentItem(0);
			break;
		case R.id.historyservice_history:
			viewPager.setCurrentItem(1);
			break;
			
		}
	}
}
