/*
 * ItemsAdapter with the spinner row layout; names still go into item_spinner_name.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ItemBean;

import java.util.List;

/**
 * 下拉框适配器，显示ItemBean的name
 */
public class SpinnerAdapter extends ItemsAdapter {

	public SpinnerAdapter(Context con, List<ItemBean> datas) {
		super(con, datas);
		// Set before any row is inflated, so it replaces the default.
		layout = R.layout.item_spinner;
	}
}
