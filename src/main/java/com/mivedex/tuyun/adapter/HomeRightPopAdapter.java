/*
 * Binds popup menu entries to rows that show a label with the entry's icon drawn left of the text;
 * row views are reused when offered.
 */
package com.mivedex.tuyun.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.HomeRightPopBean;

import java.util.List;

/**
 * 首页右上角弹出菜单：图标和名称
 */
public class HomeRightPopAdapter extends BaseAdapter {
	private List<HomeRightPopBean> list;
	private Activity activity;

	public HomeRightPopAdapter(List<HomeRightPopBean> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the activity's inflater with no parent, so the root layout params of the item
			// layout are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.home_right_head_pop_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.home_right_head_pop_item_tv);
		tv.setText(list.get(position).getName());
		// getImg() is a drawable resource id placed on the left; 0 on the other three sides means
		// no drawable there, and an img of 0 leaves the left side empty too.
		tv.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getImg(), 0, 0, 0);
		return convertView;
	}
}
