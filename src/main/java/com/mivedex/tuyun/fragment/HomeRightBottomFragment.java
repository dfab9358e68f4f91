/*
 * Fetches the service type list from the server and builds a row of tappable type buttons, with a
 * locally added "all" entry first. A tap restyles the old and new buttons and asks the host
 * HomeActivity to show map markers for that type id. onActivityCreated creates list_type and calls
 * getData. The response reaches handler, which parses it into list_type and calls addView. addView
 * also fills activity.typeid and loads one map icon per server type into icons. A background
 * thread waits until every load has reported, then messages hand, which passes icons to the map.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HomeActivity;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONHomeServiceTypeBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeRightBottomFragment extends Fragment{

	@ViewInject(R.id.home_right_bottom_rg)
	RadioGroup home_right_bottom_rg;
	@ViewInject(R.id.home_right_bottom_all)
	RadioButton home_right_bottom_all;
	@ViewInject(R.id.home_right_bottom_ll)
	LinearLayout home_right_bottom_ll;
	HomeActivity activity;
	/**
	 * Holds JSONHomeServiceTypeBean items; addView treats index 0 as the local "all" entry.
	 */
	private List list_type;
	int isloadfail = -1;
	/**
	 * Runs on the thread that created the fragment and dismisses the progress for every message,
	 * whatever its what value.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity.disMissProgress();
			switch (msg.what) {
			case Code.HOME_SERVICE_TYPE:
				String json = (String) msg.obj;
				JSONBean bean = new JSONBean();
				// The list is reset only if the response body parses into bean.
				if(YingDaConfig.getInstance(activity).json(bean, json)){
					list_type.clear();
					JSONHomeServiceTypeBean allbean = new JSONHomeServiceTypeBean();
					allbean.setStypeid("all");
					allbean.setStypename("所有");
					// Inserted at index 0 before the server types are parsed into the same list.
					list_type.add(0, allbean);
					if(YingDaConfig.getInstance(activity).json(list_type, bean.getResult(), new JSONHomeServiceTypeBean())){
						addView();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Index into list_type of the selected button; it starts at 0, the "all" entry.
	 */
	int clickedPos=0;
	/**
	 * The selected button's view; addView sets it to button 0 and each tap replaces it.
	 */
	View clickView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_right_bottom, null);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before the response reaches handler, which clears and refills it.
		list_type = new ArrayList();
		getData();
	}
	
	//获取类别信息
	public void getData(){
		activity.showProgress();
		// The stored cid and password go as parameters; the result returns to handler with what
		// HOME_SERVICE_TYPE.
		RequestParams params = MyHttpParams.setParams("method", "servicetype", 
				"cid", YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass", YingDaConfig.getInstance(activity).getUserInfo("password"));
		MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params, Code.HOME_SERVICE_TYPE);
	}
	
	@OnRadioGroupCheckedChange(R.id.home_right_bottom_rg)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		default:
			break;
		}
	}
	
	/**
	 * One map bitmap per server type, shifted by one: icons[k] belongs to list_type[k+1].
	 */
	List<Bitmap> icons;
	
	//把类型添加进去，并做相应的切换
	private void addView(){
		// Clears earlier buttons so that a repeated response does not duplicate them.
		home_right_bottom_ll.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.getInstance().dip2px(activity, 50));
		params.weight=1;
		
		int img_width = Util.getInstance().dip2px(activity, 30);
		RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(img_width, img_width);
		params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Reallocated to match list_type, so typeid[i] is button i's id, with "all" at 0.
		activity.typeid = new String[list_type.size()];
		for (int i = 0; i < list_type.size(); i++) {
			final int click=i;
			final JSONHomeServiceTypeBean bean = (JSONHomeServiceTypeBean)list_type.get(i);
			activity.typeid[i] = bean.getStypeid();
			View view = LayoutInflater.from(activity).inflate(R.layout.home_radiobutton, null);
			view.setLayoutParams(params);
			// A fixed base plus the index, so the click handler can compare buttons by view id;
			// button 2 gets base+2.
			view.setId(624852+i);
			view.setPadding(0, 3, 0, 3);
			TextView tv = (TextView)view.findViewById(R.id.home_rb_title);
			ImageView img = (ImageView)view.findViewById(R.id.home_rb_img);
			img.setLayoutParams(params_img);
			// Button 0 starts selected, so it gets the bundled selected drawable and green text;
			// the others load their logo.
			if(i==0){
				clickView =view;
				img.setImageDrawable(activity.getResources().getDrawable(R.drawable.home_bottom1_selected));
				tv.setTextColor(activity.getResources().getColor(R.color.green_txt_color));
			}else{
				Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+bean.getStypelogo(),img);
			}
			tv.setText(bean.getStypename());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("AAAAA", clickView.getId()+"___"+v.getId());
					// Tapping the selected button skips restyling but still updates the markers
					// below.
					if(clickView!=null && v.getId()!=clickView.getId()){
						ImageView nowImg = (ImageView)v.findViewById(R.id.home_rb_img);
						ImageView oldImg = (ImageView)clickView.findViewById(R.id.home_rb_img);
						TextView oldtv = (TextView)clickView.findViewById(R.id.home_rb_title);
						TextView newtv = (TextView)v.findViewById(R.id.home_rb_title);
						oldtv.setTextColor(activity.getResources().getColor(R.color.huitext_color));
						newtv.setTextColor(activity.getResources().getColor(R.color.green_txt_color));
						// The "all" button uses bundled drawables; the others use server logos:
						// uplogo for the new selection and stypelogo for the old. For example,
						// going from button 2 to button 0, button 0 gets the selected drawable and
						// button 2 reloads its stypelogo.
						if(click==0){
							nowImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.home_bottom1_selected));
							Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+((JSONHomeServiceTypeBean)list_type.get(clickedPos)).getStypelogo(),oldImg);
						}else{
							Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+bean.getUplogo(),nowImg);
							if(clickedPos==0){
								oldImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.home_bottom1_normal));
							}else{
								Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+((JSONHomeServiceTypeBean)list_type.get(clickedPos)).getStypelogo(),oldImg);
							}
						}
					}
					// Runs on every tap, including a repeat tap.
					activity.addMapMarker(bean.getStypeid());
					// Updated last so that the branches above still see the previous selection.
					clickedPos = click;
					clickView = v;
				}
			});
			home_right_bottom_ll.addView(view);
		}
		
		// Pre-sized with nulls so that callbacks can fill slots by index in any order; the size
		// leaves out "all".
		icons = new ArrayList<Bitmap>(Collections.nCopies(list_type.size()-1, (Bitmap)null));
		// Counts finished loads, whether or not they succeeded; the loader callbacks and the
		// waiting thread share it.
		final AtomicInteger loaded = new AtomicInteger();
		for (int i = 0; i < list_type.size(); i++) {
			if(i!=0){
				// Shifts the index past "all"; for example, list_type[3] fills icons[2].
				final int pos = i-1;
				ImageLoader.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+((JSONHomeServiceTypeBean)list_type.get(i)).getMaplogo(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						// A failed load stores a bundled bitmap, so its slot is filled and still
						// counted.
						icons.set(pos, BitmapFactory.decodeResource(HomeRightBottomFragment.this.getResources(), R.drawable.lipei_type_icon1));
						loaded.incrementAndGet();
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						icons.set(pos, arg2);
						loaded.incrementAndGet();
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						// A cancelled load counts as a failure, so the total can still be reached.
						onLoadingFailed(arg0, arg1, null);
					}
				});
			}
		}
		
		// 等待所有地图图标加载完成后再通知地图
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Spins until every server type has reported; with 4 types it exits when loaded
				// reaches 4, and with only "all" it exits at once.
				while(list_type.size()-1 != loaded.get()){Thread.yield();}
				// Posts to hand so that the map update runs on hand's thread rather than this
				// worker.
				hand.sendEmptyMessage(11);
			}
		}).start();
	}
	
	/**
	 * Handles every message alike, whatever its what value.
	 */
	Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			activity.home_right_map.changeMapTag(icons);
			// The flag is set after the icons are handed over; nearby data is fetched only when
			// STATE_ORDER is false.
			YingDaConfig.ICON_IS_OK = true;
			if(!YingDaConfig.STATE_ORDER)
				activity.home_right_map.getZhouBianData();
		};
	};
	
}
