/*
 * Earlier points-mall screen whose single list is filled with ten identical ShopBean entries built
 * in code. onCreate injects the views, makes this activity the list's refresh and load-more
 * listener, and then builds the list. Tapping a row shows the row position through Util and opens
 * the goods detail screen. The header buttons open the points and rules screens or close the
 * activity.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.ShopAdapter;
import com.mivedex.tuyun.bean.ShopBean;
import com.mivedex.tuyun.customview.CustomListView;
import com.mivedex.tuyun.customview.MyListView;
import com.mivedex.tuyun.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城主页面
 */
public class ShopsActivity extends BaseActivity implements View.OnClickListener,
		ShopAdapter.OnClickInListText, CustomListView.OnLoadMoreListener,
		CustomListView.OnRefreshListener {
	@ViewInject(R.id.shops_list)
	private MyListView list;
	/**
	 * Backing list that is shared with the adapter.
	 */
	private List<ShopBean> datas;
	private ShopAdapter adapter;
	@ViewInject(R.id.shops_mycode)
	private TextView code;
	@ViewInject(R.id.shops_earnNum)
	private TextView earnNum;
	@ViewInject(R.id.shops_expenseNum)
	private TextView expense;
	@ViewInject(R.id.shops_myicon)
	private ImageView myIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		ViewUtils.inject(this);
		init();
		getDatas();
	}

	/**
	 * Fills datas with ten equal beans, attaches the adapter, and then has Util size the list to
	 * its rows.
	 */
	private void getDatas() {
		datas = new ArrayList<ShopBean>();
		for (int i = 0; i < 10; i++) {
			ShopBean bean = new ShopBean("2112212", "www.sdjflsd", "死定了房间阿里山", "454",
					"20");
			datas.add(bean);
		}
		adapter = new ShopAdapter(getApplicationContext(), datas, this);
		list.setAdapter(adapter);
		Util.getInstance().setListViewHeightBasedOnChildren(list);
	}

	/**
	 * Registers this activity for pull-to-refresh and load-more, whose handlers below have empty
	 * bodies.
	 */
	private void init() {
		list.setOnRefreshListener(this);
		list.setOnLoadListener(this);
	}

	@Override
	@OnClick({ R.id.shops_back, R.id.shops_mycodeclick, R.id.shops_earnClick, R.id.shops_expenseClick, R.id.shops_jifenguizeClick,
			R.id.shops_xiche, R.id.shops_baooyang, R.id.shops_weixiu, R.id.shops_zhuangju, R.id.shops_jiayou })
	public void onClick(View view) {
		// Only back, my-points and rules have cases, and the other bound ids match no case.
		switch (view.getId()) {
		case R.id.shops_back:
			finishSelf();
			break;
		case R.id.shops_mycodeclick: {
			Intent minxi = new Intent(this, MineIntegralActivity.class);
			startNewActivity(minxi);
		}
			break;
		case R.id.shops_jifenguizeClick: {
			Intent guize = new Intent(this, JifenGZActivity.class);
			startNewActivity(guize);
		}
			break;
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onclik(int position) {
		Util.getInstance().showMsg("====" + position);
		Intent in = new Intent(this, GoodInfoActivity.class);
		startNewActivity(in);
	}
}
