/*
 * Fills a custom list view with twenty locally generated service entries and opens a detail screen
 * for the tapped entry. The host activity captured in onAttach serves as the adapter's context and
 * launches the detail screen, so the fragment must be attached to a HistoryServiceActivity.
 * onCreateView injects the view before building the data.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HistoryServiceActivity;
import com.mivedex.tuyun.activity.MyServiceDetailActivity;
import com.mivedex.tuyun.adapter.MyServiceAdapter;
import com.mivedex.tuyun.bean.MyServiceBean;
import com.mivedex.tuyun.customview.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class CurrentServiceFragment extends Fragment implements CustomListView.OnRefreshListener,CustomListView.OnLoadMoreListener,AdapterView.OnItemClickListener{
HistoryServiceActivity activity;
@ViewInject(R.id.fragment_shopstab_list)
private CustomListView listView1;
private List<MyServiceBean> datas1;
private MyServiceAdapter adapter1;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity type.
		this.activity=(HistoryServiceActivity)activity;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.view_myservice, null);
		// Injection must come before initDatas, which uses listView1.
		ViewUtils.inject(this, view);
		initDatas();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void initDatas() {
		listView1.setOnItemClickListener(this);
		listView1.setOnLoadListener(this);
		datas1=new ArrayList<MyServiceBean>();
		for(int i=0;i<20;i++){
			MyServiceBean bean=new MyServiceBean();
			// Integer addition runs before string concatenation, so i=2 yields the id "6", not
			// "222".
			bean.setId(i+i+i+"");
			bean.setNo("XC12345678");
			bean.setBusinessaddress("山东省济南市大名府");
			bean.setBusinessname("老鼠爱上耗子死了猫咋办呢你说这");
			bean.setBusinessphone("13000000000");
			// State alternates between "0" and "1", while type cycles from "0" to "3".
			bean.setState(i%2+"");
			bean.setType(i%4+"");
			datas1.add(bean);
		}
		adapter1=new MyServiceAdapter(activity, datas1);
		listView1.setAdapter(adapter1);
	}
	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in=new Intent(activity,MyServiceDetailActivity.class);
		// The id travels as a String extra under the key "id".
		in.putExtra("id", datas1.get(position).getId());
		activity.startNewActivity(in);
	}
}
