/*
 * Binds a list of NianShenBean records to list-view rows, inflating item_nianshen only when no
 * recycled row is offered and keeping its five text views in a Holder stored as the view's tag.
 * Each row shows the plate number, time, contact person and phone. The record's progress id is
 * turned into a label and a text colour through the parallel arrays stateId and stateName.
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
import com.mivedex.tuyun.bean.NianShenBean;

import java.util.List;

public class NianShenAdapter extends BaseAdapter {
	private List<NianShenBean> datas;
	private Context con;

	public NianShenAdapter(Context con, List<NianShenBean> datas) {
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
		// The row position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row. The code inflates one, lets xUtils
		// fill the @ViewInject fields, and keeps the holder in the tag so reused rows skip the
		// view lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_nianshen, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NianShenBean data = datas.get(position);
		holder.carCode.setText("车牌号："+data.carCode);
		holder.time.setText(datas.get(position).time + "");
		holder.linkedman.setText("联系人："+data.linkedman);
		holder.tel.setText(data.tel + "");
		// progress is checked against each entry of stateId. A match at index i picks
		// stateName[i], in red for index 0 and grey for indexes 1 and 2. With no match the label
		// text stays empty.
		String state = "";
		if (data.progress.equals(stateId[0])) {
			holder.progress.setTextColor(con.getResources().getColor(R.color.red_txt_color));
			state = stateName[0];
		} else if (data.progress.equals(stateId[1])) {
			holder.progress.setTextColor(con.getResources().getColor(R.color.huitext_color));
			state = stateName[1];
		} else if (data.progress.equals(stateId[2])) {
			holder.progress.setTextColor(con.getResources().getColor(R.color.huitext_color));
			state = stateName[2];
		}
		holder.progress.setText(state + "");

		return convertView;
	}

	/**
	 * Parallel to stateName: the entry at each index is the progress value that selects the label
	 * at the same index.
	 */
	String[] stateId = new String[] { "14415252523130124278657601945859", "14415251806801803594338480942621",
			"14424602447121866677310079466769" };
	String[] stateName = new String[] { "待审核", "已通过", "已取消" };

	class Holder {
		@ViewInject(R.id.item_nianshen_time)
		TextView time;
		@ViewInject(R.id.item_nianshen_carcode)
		TextView carCode;
		@ViewInject(R.id.item_nianshen_linkedman)
		TextView linkedman;
		@ViewInject(R.id.item_nianshen_tel)
		TextView tel;
		@ViewInject(R.id.item_nianshen_progress)
		TextView progress;
	}

}
