/*
 * Builds rows from item_lipei for a list of LiPeiBean, showing the car code, progress, time,
 * location and money text plus a type icon. Rows are recycled through an xUtils-injected Holder
 * kept in the view tag, and each call reads the list given to the constructor. The progress text
 * turns red only when it equals the first entry of YingDaConfig.LIPEI_STATE. The icon goes through
 * Util's image loader when typeLogo is non-empty; otherwise the launcher icon is set.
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
import com.mivedex.tuyun.bean.LiPeiBean;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.List;

public class LiPeiAdapter extends BaseAdapter {
	int[] imgs = new int[] { R.drawable.lipei_type_icon1,
			R.drawable.lipei_type_icon2 };
	String[] types = new String[] { "0", "1" };
	private List<LiPeiBean> datas;
	private Context con;

	public LiPeiAdapter(Context con, List<LiPeiBean> datas) {
		super();
		this.datas = datas;
		this.con = con;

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.item_lipei, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The bean is fetched once so that every field below comes from the same item.
		LiPeiBean bean = datas.get(position);
		holder.carCode.setText(bean.carCode);
		holder.progress.setText(bean.progress);
		// equals is called on bean.progress, so a null progress throws. Any other value, including
		// an empty one, takes the grey branch.
		if (bean.progress.equals(YingDaConfig.LIPEI_STATE[0])) {
			holder.progress.setTextColor(con.getResources().getColor(
					R.color.redtext));
		} else {
			// The color is set on both branches because a recycled row may still be red from an
			// earlier item.
			holder.progress.setTextColor(con.getResources().getColor(
					R.color.huitext_color));
		}

		holder.time.setText(bean.time);
		holder.location.setText(bean.location);
		holder.money.setText(bean.money);
		// typeLogo must be non-null. The logo name is appended to a fixed picture path, and the
		// launcher drawable is also passed to loadImage.
		if (!bean.typeLogo.equals("")) {
			Util.getInstance().loadImage(
					"http://203.0.113.10:2015/userfile/default/picture/" + bean.typeLogo,
					holder.typeIcon, R.drawable.ic_launcher);
		} else {
			// Setting the icon explicitly clears a picture that a recycled row may still show from
			// an earlier item.
			holder.typeIcon.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.item_lipei_carcode)
		TextView carCode;
		@ViewInject(R.id.item_lipei_progress)
		TextView progress;
		@ViewInject(R.id.item_lipei_time)
		TextView time;
		@ViewInject(R.id.item_lipei_typeicon)
		ImageView typeIcon;
		@ViewInject(R.id.item_lipei_location)
		TextView location;
		@ViewInject(R.id.item_lipei_money)
		TextView money;
	}
}
