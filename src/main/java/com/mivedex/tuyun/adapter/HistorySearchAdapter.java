/*
 * Binds rows as HotSearchAdapter does, using the history row layout and its text id.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;

import com.mivedex.tuyun.R;

import java.util.List;

/**
 * 搜索历史
 */
public class HistorySearchAdapter extends HotSearchAdapter {

	public HistorySearchAdapter(Context con, List<String> datas) {
		super(con, datas);
		// Set right after super(), before any row is inflated, so every row uses these values.
		layout = R.layout.item_historysearch;
		textId = R.id.itme_historysearch_name;
	}
}
