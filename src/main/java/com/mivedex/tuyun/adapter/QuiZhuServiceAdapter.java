/*
 * Feeds a list view with one row per QuiZhuServiceBean, in list order. getView inflates
 * item_quizhuservice only when no recycled view is offered. It injects the row's child views into
 * an Item holder through xUtils and stores the holder as the row's tag, so reused rows skip the
 * lookup. Each call then fills the number, the name, the time, the labelled phone and address, a
 * type icon, and a progress text coloured by state.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.QuiZhuServiceBean;
import com.mivedex.tuyun.util.Util;

import java.util.List;

public class QuiZhuServiceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is held by reference, and count and rows read it on every call, so changes to it
	 * show on the next refresh.
	 */
	private List<QuiZhuServiceBean> list;

	public QuiZhuServiceAdapter(Context context, List<QuiZhuServiceBean> list) {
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
		// The row id is just the position, so it marks a row only by its place in the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.item_quizhuservice, null);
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
		item.address.setText("地址：" + bean.address);
		// An empty typeLogo shows the launcher icon. Otherwise the logo name is appended to a
		// fixed picture base path and loaded, with the launcher icon as the fallback image.
		if (bean.typeLogo.equals("")) {
			item.typeicon.setImageResource(R.drawable.ic_launcher);
		} else {
			Util.getInstance().loadImage(
					"http://203.0.113.1:2015/userfile/default/picture/"+bean.typeLogo,
					item.typeicon, R.drawable.ic_launcher);
		}
		String state = bean.progress;
		item.progress.setText(state);
		// Both branches set a colour because a recycled row would otherwise keep the previous
		// row's colour. Text containing 已结束 (ended) or 已取消 (cancelled) turns grey, and any other
		// state turns red.
		if (state.contains("已结束")||state.contains("已取消")) {
			item.progress.setTextColor(convertView.getResources().getColor(
					R.color.huitext_color));
		} else {
			item.progress.setTextColor(convertView.getResources().getColor(
					R.color.red_txt_color));
		}
		return convertView;
	}

	private class Item {
		@ViewInject(R.id.quizhuservice_item_no)
		TextView number;
		@ViewInject(R.id.quizhuservice_item_state)
		TextView progress;
		@ViewInject(R.id.quizhuservice_item_peoname)
		TextView name;
		@ViewInject(R.id.quizhuservice_item_time)
		TextView time;
		@ViewInject(R.id.quizhuservice_item_tel)
		TextView tel;
		@ViewInject(R.id.quizhuservice_item_typeicon)
		ImageView typeicon;
		@ViewInject(R.id.quizhuservice_item_address)
		TextView address;
	}

}
