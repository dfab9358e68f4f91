/*
 * Feeds a list view with ShopListBean rows from the item_wd2 layout, reusing recycled rows through
 * an Item holder that xUtils injects and the row stores as its tag. Each getView call loads the
 * item image from a fixed picture base path plus the bean's imgUrl. It then sets the name, the
 * description text, a labelled popularity count and a star rating.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ShopListBean;
import com.mivedex.tuyun.util.Util;

import java.util.List;

public class Shoplist2Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShopListBean> list;

	public Shoplist2Adapter(Context context, List<ShopListBean> list) {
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
		// Row ids equal positions, so they match a bean only while the list order stays the same.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.item_wd2, null);
			ViewUtils.inject(item, convertView);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		ShopListBean bean = list.get(position);
		// This call passes no fallback drawable and does not check imgUrl for emptiness, so the
		// name is appended exactly as stored.
		Util.getInstance().loadImage(
				"http://203.0.113.1:2015/userfile/default/picture/"
						+ bean.imgUrl, item.img);
		item.name.setText(bean.name);
		item.context.setText(bean.context);
		item.renqi.setText("人气：" + bean.renqi);
		// The bean's code value sets the number of filled stars shown by the rating bar.
		item.code.setRating(bean.code);
		return convertView;
	}

	private class Item {
		@ViewInject(R.id.item_wd_img)
		ImageView img;
		@ViewInject(R.id.item_wd_name)
		TextView name;
		@ViewInject(R.id.item_wd_renqi)
		TextView renqi;
		@ViewInject(R.id.item_wd_context)
		TextView context;
		@ViewInject(R.id.item_wd_code)
		RatingBar code;

	}

}
