/*
 * Shows each ItemBean's name in a row. Subclasses may swap the layout, but any layout they use
 * must contain the item_spinner_name view, because getView always binds that id.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ItemBean;

import java.util.List;

/**
 * 筛选弹出框的条目列表，显示ItemBean的name
 */
public class ItemsAdapter extends BaseAdapter {
	private Context con;
	private List<ItemBean> datas;
	/** 条目布局，其中的TextView为item_spinner_name */
	protected int layout = R.layout.item_item;

	public ItemsAdapter(Context con, List<ItemBean> datas) {
		this.con = con;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reads layout at inflate time; a reused view is assumed to come from the same layout.
			convertView = LayoutInflater.from(con).inflate(layout, null);
		}
		((TextView) convertView.findViewById(R.id.item_spinner_name)).setText(datas.get(position).name);
		return convertView;
	}
}
