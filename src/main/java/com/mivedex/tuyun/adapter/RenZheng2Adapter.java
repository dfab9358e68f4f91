/*
 * Feeds a list view with QuiZhuServiceBean rows built from the item_renzheng2 layout. getView
 * inflates a row only when no recycled view is offered, injects its child views into an Item
 * holder, and keeps the holder as the row tag. It then fills every field from the bean at that
 * position: number, name, time, phone, start and end addresses, passenger count, remarks, and a
 * coloured progress text.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.QuiZhuServiceBean;

import java.util.List;

public class RenZheng2Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QuiZhuServiceBean> list;

	public RenZheng2Adapter(Context context, List<QuiZhuServiceBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position itself, so ids follow list order rather than the beans.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.item_renzheng2, null);
			ViewUtils.inject(item, convertView);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		QuiZhuServiceBean bean = list.get(position);
		item.number.setText(bean.no);
		item.name.setText(bean.peoName);
		item.time.setText(bean.time);
		item.tel.setText("电话：" + bean.tel);
		// The start and end addresses get a leading tab instead of a text label, unlike phone,
		// passenger count and remarks.
		item.address.setText("\t" + bean.address);
		item.addressEnd.setText("\t" + bean.addressEnd);
		item.peoNum.setText("乘车人数：" + bean.peoNum);
		item.beizhu.setText("备注：" + bean.beiZhu);
		String state = bean.progress;
		item.progress.setText(state);
		// Only an exact match of 已接单 (order accepted) turns red. Every other state turns grey,
		// including text that merely contains it. Setting a colour in both branches stops recycled
		// rows from carrying a stale colour.
		if (state.equals("已接单")) {
			item.progress.setTextColor(convertView.getResources().getColor(
					R.color.red_txt_color));
		} else {
			item.progress.setTextColor(convertView.getResources().getColor(
					R.color.huitext_color));
		}
		return convertView;
	}

	private class Item {
		@ViewInject(R.id.renzheng2_item_no)
		TextView number;
		@ViewInject(R.id.renzheng2_item_state)
		TextView progress;
		@ViewInject(R.id.renzheng2_item_peoname)
		TextView name;
		@ViewInject(R.id.renzheng2_item_time)
		TextView time;
		@ViewInject(R.id.renzheng2_item_tel)
		TextView tel;
		@ViewInject(R.id.renzheng2_item_address)
		TextView address;
		@ViewInject(R.id.renzheng2_item_address_end)
		TextView addressEnd;
		@ViewInject(R.id.renzheng2_peoNum)
		TextView peoNum;
		@ViewInject(R.id.renzheng2_beizhu)
		TextView beizhu;
	}

}
