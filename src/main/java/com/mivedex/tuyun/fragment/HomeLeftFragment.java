/*
 * Builds a vertical side menu inside the injected LinearLayout from three parallel arrays of
 * titles, icons and target activities that share one index. onAttach keeps the host as a
 * HomeActivity, and onCreateView injects the layout and then calls insertView. insertView adds one
 * clickable row per non-empty title and a spacer row per empty one. Each row's TextView id encodes
 * its array index, so a single click handler can tell which entry was tapped.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.ConfromServiceActivity;
import com.mivedex.tuyun.activity.HomeActivity;
import com.mivedex.tuyun.activity.LiPeiActivity;
import com.mivedex.tuyun.activity.MyServiceActivity;
import com.mivedex.tuyun.activity.NianShenActivity;
import com.mivedex.tuyun.activity.RoudeHelpActivity;
import com.mivedex.tuyun.activity.ShareActivity;
import com.mivedex.tuyun.activity.Shops2Activity;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

public class HomeLeftFragment extends Fragment {

	@ViewInject(R.id.fragment_home_left)
	LinearLayout fragment_home_left;
	/**
	 * All three arrays must keep the same length and order; an empty title marks a spacer, paired
	 * with icon 0 and a null class.
	 */
	private final String[] title = new String[] {"我的服务", "积分商城", "", "服务验证",
			"预约年审","快速理赔", "道路救援", "","在线客服", "邀请好友" };
	private final int[] icon = new int[] { R.drawable.cd_fuwu,
			R.drawable.cd_jf, 0, R.drawable.cd_saomiao,
			R.drawable.cd_nianshen, R.drawable.cd_lipei,
			R.drawable.cd_jiuyuan, 0, R.drawable.cd_kefu, R.drawable.cd_fenxiang
	};
	 /**
	  * A null class starts no activity; only index 8 does anything instead, dialing
	  * YingDaConfig.TELNUM.
	  */
	 private final Class[] myClass = new Class[] { MyServiceActivity.class,
				Shops2Activity.class, null, ConfromServiceActivity.class,
				NianShenActivity.class, LiPeiActivity.class,
				RoudeHelpActivity.class, null, null, ShareActivity.class
		};
	private HomeActivity activity;
	private int position = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a HomeActivity; the click handlers
		// use this reference to start activities.
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_left, null);
		ViewUtils.inject(this, v);
		insertView(inflater);
		return v;
	}

	private void insertView(LayoutInflater inflater) {
		int length = title.length;
		Drawable drawableRight = getResources().getDrawable(
				R.drawable.right_arrow);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
				drawableRight.getMinimumHeight());
		
		for (int i = 0; i < length; i++) {
			// Users with identity 3 get no "服务验证" row; because ids come from i, skipping it does
			// not shift the other rows' indexes.
			if(YingDaConfig.getInstance(MyApplication.getInstance()).getUSER_IDENTITY() == 3 && 
					title[i].equals("服务验证")){
				continue;
			}
			if (title[i].length() > 0) {
				position = i;
				Item item = new Item();
				View mLeftItemView = inflater.inflate(
						R.layout.fragment_home_left_item, null);
				ViewUtils.inject(item, mLeftItemView);
				item.fragment_home_left_item_tv.setText(title[i]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				mLeftItemView.setLayoutParams(lp);
				Drawable drawableLeft = getResources().getDrawable(icon[i]);
				// Icons are drawn at four fifths of their size, with integer division first: a
				// width of 48 gives 48/5*4 = 36.
				drawableLeft.setBounds(0, 0,
						drawableLeft.getMinimumWidth() / 5 * 4,
						drawableLeft.getMinimumHeight() / 5 * 4);
				item.fragment_home_left_item_tv.setCompoundDrawables(
						drawableLeft, null, drawableRight, null);
				// For example, index 5 gets id 996638, and the click subtracts 996633 to get 5 and
				// opens LiPeiActivity.
				item.fragment_home_left_item_tv.setId(996633 + i);
				fragment_home_left.addView(mLeftItemView);
				item.fragment_home_left_item_tv
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int pos = v.getId() - 996633;
								if (myClass[pos] != null
										&& myClass[pos] instanceof Class) {
									activity.startNewActivity(new Intent(
											activity, myClass[pos]));
								} else {
									// Index 8 is "在线客服", whose class entry is null, so it places a
									// phone call.
									if (pos == 8) {
										Util.getInstance().callPhone(YingDaConfig.TELNUM);
									}	
								}
							}
						});
			} else {
				// Spacer rows get no id and no listener.
				fragment_home_left.addView(inflater.inflate(
						R.layout.fragment_home_left_item_null, null));
			}
		}
	}

	/**
	 * Holder whose TextView is filled by ViewUtils.inject from each inflated item layout.
	 */
	public class Item {
		@ViewInject(R.id.fragment_home_left_item_tv)
		TextView fragment_home_left_item_tv;
	}
}
