/*
 * Shows a titled horizontal row of square photo thumbnails and passes taps on them to the hosting
 * activity. onCreateView inflates the layout and injects the title and row views by annotation, so
 * setSetting must run after it. setSetting rebuilds the row from a list of beans and sizes each
 * image so the row shares the screen width. Tapping an image calls photoChoose with that image's
 * list position.
 */
package com.mivedex.tuyun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.bean.PhotoUIBean;
import com.mivedex.tuyun.util.Util;

import java.util.List;

/**
 * 拍照展示的Fragment
 */
public class PhotoFragment extends Fragment{
	int screenWidth=480;//屏幕宽度
	int MARGIN=10;//线性布局的外部边距
	@ViewInject(R.id.photo_ll)
	LinearLayout photo_ll;//以水平的线性布局存储图片展示
	@ViewInject(R.id.photo_title)
	TextView photo_title;
	Item item=null;
	private LayoutInflater inflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.photo, null);
		ViewUtils.inject(this, v);
		this.inflater=inflater;
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 每页开始之前，先数据动态
	 * @param title 标题
	 * @param list 填充的图片数据
	 */
	public void setSetting(String title,List<PhotoUIBean> list){
		// Clearing first lets repeated calls replace the row instead of appending to it.
		photo_ll.removeAllViews();//移除所有的view
		MARGIN=10;
		screenWidth=Util.getInstance().getScreenWidth(getActivity());
		photo_title.setText(title);
		final int size=list.size();
		if(screenWidth<=0){
			screenWidth=480;
		}
		// Example: width 480, MARGIN 10, four photos gives (480-20)/4-20 = 95, so each image is
		// 95x95 with 10 of margin on every side.
		int viewWidth=(screenWidth-MARGIN*2)/size-MARGIN*2;//宽度加边距
		// Falls back to the activity's inflater if onCreateView has not stored one.
		if(inflater==null){
			inflater=LayoutInflater.from(getActivity());
		}
		// One params object is shared by every image, so all images get the same size.
		final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(viewWidth,viewWidth);
		params.setMargins(MARGIN,MARGIN, MARGIN, MARGIN);
		for (int i = 0; i < size; i++) {
			// Final copy of the index, so each listener reports its own position.
			final int j=i;
			View v=inflater.inflate(R.layout.photo_item, null);
			item=new Item();
			ViewUtils.inject(item, v);
			item.photo_item_img.setImageResource(list.get(i).getImg());
			item.photo_item_title.setText(list.get(i).getName());
			item.photo_item_img.setLayoutParams(params);
			photo_ll.addView(v);
			item.photo_item_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View iv) {
					((BaseActivity)getActivity()).photoChoose((ImageView)iv, false, j);
				}
			});
		}
	}
	
	/**
	 * Holder filled by injection for each inflated item view.
	 */
	public class Item{
		@ViewInject(R.id.photo_item_title)
		TextView photo_item_title;
		@ViewInject(R.id.photo_item_img)
		ImageView photo_item_img;
	}
}
