/*
 * Feeds a list with question and answer pairs from MessageBean, reusing a row view when the list
 * hands one back. The list is kept by reference, so changes to it show once the adapter is
 * notified.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.MessageBean;

import java.util.List;

/**
 * 帮助：问题（title）和回答（context）
 */
public class HelpAdapter extends BaseAdapter {
	private Context con;
	private List<MessageBean> datas;

	public HelpAdapter(Context con, List<MessageBean> datas) {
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
		// Position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout params in item_help are not applied.
			convertView = LayoutInflater.from(con).inflate(R.layout.item_help, null);
		}
		((TextView) convertView.findViewById(R.id.item_help_title)).setText(datas.get(position).title);
		((TextView) convertView.findViewById(R.id.item_help_context)).setText(datas.get(position).context);
		return convertView;
	}
}
