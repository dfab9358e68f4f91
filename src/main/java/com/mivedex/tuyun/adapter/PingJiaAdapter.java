/*
 * Binds PingJiaBean records to list-view rows inflated from item_pingjia, reusing recycled rows
 * through a Holder kept in the view tag. Each row shows the record's number, time, text, service
 * type and service name, and sets a RatingBar from its score.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.PingJiaBean;

import java.util.List;

public class PingJiaAdapter extends BaseAdapter{
	private List<PingJiaBean> datas;
	private Context con;

	public PingJiaAdapter(Context con, List<PingJiaBean> datas) {
		this.datas = datas;
		this.con = con;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_pingjia, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PingJiaBean data=datas.get(position);
		// The record number is shown in the holder's orderid field, which is injected from the
		// pingjia_customer view.
		holder.orderid.setText(data.no);
		holder.time.setText(data.time);
		// score is passed straight to RatingBar.setRating, which draws it against the bar's own
		// star count and step size.
		holder.code.setRating(data.score);
		holder.context.setText(data.context);
		holder.type.setText("服务类型："+data.serviceType);
		holder.name.setText("服务名称："+data.serviceName);
		return convertView;
	}
	
	/**
	 * Holds the row's views once xUtils has injected them, so later calls for a recycled row need
	 * no lookups.
	 */
	class Holder{
		@ViewInject(R.id.pingjia_time)
		TextView time;
		@ViewInject(R.id.pingjia_ratingbar)
		RatingBar code;
		@ViewInject(R.id.pingjia_customer)
		TextView orderid;
		@ViewInject(R.id.pingjia_context)
		TextView context;
		@ViewInject(R.id.pingjia_servicetype)
		TextView type;
		@ViewInject(R.id.pingjia_servicename)
		TextView name;
	}

}
