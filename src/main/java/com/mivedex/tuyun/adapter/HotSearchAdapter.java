/*
 * Turns a list of strings into rows with one text each. Subclasses change the protected layout and
 * textId fields to reuse this binding with another row design.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedex.tuyun.R;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotSearchAdapter extends BaseAdapter {
	private Context con;
	private List<String> datas;
	/** 条目布局及其中TextView的id */
	protected int layout = R.layout.item_hotsearch, textId = R.id.itme_hotsearch_name;

	public HotSearchAdapter(Context con, List<String> datas) {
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
			// Reads layout at inflate time, so a subclass must set it in its constructor, before
			// the list asks for rows.
			convertView = LayoutInflater.from(con).inflate(layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(datas.get(position));
		return convertView;
	}
}
