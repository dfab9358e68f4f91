/*
 * Lays out ShopBean items two to a row: row n shows items 2n and 2n+1 side by side. Each half
 * reports its flat item index back through OnClickInListText. Rows reuse their inflated item_shop
 * view through a Handler holder kept in the tag. Images load through Util with a placeholder
 * drawable, and the price text is struck through.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ShopBean;
import com.mivedex.tuyun.util.Util;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private List<ShopBean> datas;
	private Context con;
	private OnClickInListText click;

	public ShopAdapter(Context con, List<ShopBean> datas, OnClickInListText click) {
		this.datas = datas;
		this.con = con;
		this.click = click;
	}

	public int getCount() {
		// Rounds the item count up to whole rows. For example, 5 items give 5/2+1 = 3 rows, 4
		// items give 2 rows, and an empty list gives 0.
		return datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
	}

	public Object getItem(int position) {
		// Returns only the left item of the row, so row 2 maps to item 4.
		return datas.get(position * 2);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final because the click listeners below capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Handler hand;
		if (convertView == null) {
			hand = new Handler();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_shop, null);
			ViewUtils.inject(hand, convertView);
			convertView.setTag(hand);
		} else {
			hand = (Handler) convertView.getTag();
		}
		ShopBean data = datas.get(position * 2);
		hand.name.setText(data.name);
		hand.code.setText(data.code + "积分");
		// ORs the strike-through flag into the paint's existing flags, so other flags stay set and
		// repeating it on a recycled view changes nothing.
		hand.custCode.getPaint().setFlags(hand.custCode.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		hand.custCode.setText("¥" + data.custCode);
		// A new listener replaces any listener left by a recycled row, so a click reports this
		// row's index 2n. A null callback turns clicks into no-ops.
		hand.click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (click != null) {
					click.onclik(position * 2);
				}
			}
		});
		Util.getInstance().loadImage(data.imgUrl, hand.img, R.drawable.helpservice_img_bg);

		// The right half is filled only when 2n+1 is a valid index. With 5 items, row 2 checks 5 <
		// 5 and hides it.
		if (position * 2 + 1 < datas.size()) {
			hand.click2.setVisibility(View.VISIBLE);
			data = datas.get(position * 2 + 1);
			hand.name2.setText(data.name);
			hand.code2.setText(data.code + "积分");
			hand.custCode2.setText("¥" + data.custCode);
			hand.custCode2.getPaint().setFlags(hand.custCode2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			hand.click2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (click != null) {
						click.onclik(position * 2 + 1);
					}
				}
			});
			Util.getInstance().loadImage(data.imgUrl, hand.img2, R.drawable.helpservice_img_bg);
		} else {
			// INVISIBLE rather than GONE keeps the right half's space in the layout.
			hand.click2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Receives the flat index into the data list, not the row position.
	 */
	public interface OnClickInListText {
		void onclik(int position);
	}

	/**
	 * Holder for both halves of a row; the fields ending in 2 belong to the right item.
	 */
	private class Handler {
		@ViewInject(R.id.item_shop_click)
		LinearLayout click;
		@ViewInject(R.id.item_shop_img)
		ImageView img;
		@ViewInject(R.id.item_shop_name)
		TextView name;
		@ViewInject(R.id.item_shop_code)
		TextView code;
		@ViewInject(R.id.item_shop_cusecode)
		TextView custCode;

		@ViewInject(R.id.item_shop_click2)
		LinearLayout click2;
		@ViewInject(R.id.item_shop_img2)
		ImageView img2;
		@ViewInject(R.id.item_shop_name2)
		TextView name2;
		@ViewInject(R.id.item_shop_code2)
		TextView code2;
		@ViewInject(R.id.item_shop_cusecode2)
		TextView custCode2;
	}

}
