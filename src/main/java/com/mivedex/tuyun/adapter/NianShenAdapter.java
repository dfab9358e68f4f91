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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hand;
		if (convertView == null) {
			hand = new Holder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_nianshen, null);
			ViewUtils.inject(hand, convertView);
			convertView.setTag(hand);
		} else {
			hand = (Holder) convertView.getTag();
		}
		NianShenBean data = datas.get(position);
		hand.carCode.setText("车牌号："+data.carCode);
		hand.time.setText(datas.get(position).time + "");
		hand.linkedman.setText("联系人："+data.linkedman);
		hand.tel.setText(data.tel + "");
		String state = "";
		if (data.progress.equals(stateId[0])) {
			hand.progress.setTextColor(con.getResources().getColor(R.color.red_txt_color));
			state = stateName[0];
		} else if (data.progress.equals(stateId[1])) {
			hand.progress.setTextColor(con.getResources().getColor(R.color.huitext_color));
			state = stateName[1];
		} else if (data.progress.equals(stateId[2])) {
			hand.progress.setTextColor(con.getResources().getColor(R.color.huitext_color));
			state = stateName[2];
		}
		hand.progress.setText(state + "");

		return convertView;
	}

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
