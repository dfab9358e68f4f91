/*
 * Shows a full-screen search popup with a text field, a cancel button, a fixed list of hot search
 * terms and a history list. The constructor builds the hot-term list, inflates the layout into an
 * Item holder and attaches an adapter over those terms; cancel simply dismisses the popup.
 */
package com.mivedex.tuyun.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.HotSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义popupwindow，搜索
 *
 */
public class SearchPopWindow extends PopupWindow {
	private View mMenuView;
	private Activity activity;
	private Item item;
	private List<String> datasHot;// 热门
	private HotSearchAdapter adapterHot;

	@SuppressWarnings("deprecation")
	public SearchPopWindow(final Activity mActivity) {
		super(mActivity);
		// initDatas runs before the adapter is created at the end of the constructor, so datasHot
		// is already filled when HotSearchAdapter receives it.
		initDatas();
		this.activity = mActivity;
		item = new Item();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_search, null);
		ViewUtils.inject(item, mMenuView);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(mActivity.getWindowManager().getDefaultDisplay()
				.getHeight());
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		//取消
		item.cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		adapterHot = new HotSearchAdapter(mActivity, datasHot);
		item.hotList.setAdapter(adapterHot);
	}

	/**
	 * 添加数据
	 */
	private void initDatas() {
		// The hot terms are fixed in code, and this list is what HotSearchAdapter is given.
		datasHot = new ArrayList<String>();
		datasHot.add("免费洗车");
		datasHot.add("汽车保养");
		datasHot.add("维修");
		datasHot.add("汽车装具");
	}

	/**
	 * 内部类，holder
	 *
	 */
	public class Item {
		/**
		 * Filled by ViewUtils.inject from the pop_search layout by the annotated ids.
		 */
		@ViewInject(R.id.search_edit)
		EditText edit;
		@ViewInject(R.id.search_cancel)
		TextView cancel;
		@ViewInject(R.id.search_hotlist)
		CallendarGallery hotList;
		@ViewInject(R.id.search_historylist)
		ListView historyList;
		@ViewInject(R.id.search_clearhistory)
		TextView clearHistory;
	}
}
