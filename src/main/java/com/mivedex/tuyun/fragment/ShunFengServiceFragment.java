/*
 * Shows the user's ride service records as a single unpaged list with pull-to-refresh.
 * onCreateView injects the views, sets an HTML prompt as the empty-state text, registers click and
 * refresh listeners, and requests the data. requestNetDatas posts "ridelist" with the host
 * activity's STATE to the member endpoint, and the shared Handler field parses the reply into
 * QuiZhuServiceBean rows and attaches a new ShunFengServiceAdapter each time. The host must be a
 * MyServiceActivity, which supplies the progress display, STATE and activity launching.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.MyServiceActivity;
import com.mivedex.tuyun.activity.MyServiceDetail3Activity;
import com.mivedex.tuyun.adapter.ShunFengServiceAdapter;
import com.mivedex.tuyun.bean.QuiZhuServiceBean;
import com.mivedex.tuyun.customview.CustomListView;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顺风车服务
 */
public class ShunFengServiceFragment extends Fragment implements
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener{
	
	/**
	 * Cast from the attaching activity; any host other than MyServiceActivity throws
	 * ClassCastException.
	 */
	MyServiceActivity activity;
	@ViewInject(R.id.fragment_shopstab_list)
	private CustomListView listView1;
	private List<QuiZhuServiceBean> datas1;
	private ShunFengServiceAdapter adapter1;
	
	@ViewInject(R.id.myservice_nomessage_text)
	TextView nomsgTV;//没消息显示
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MyServiceActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses view_myservice; the injected ids must exist in that layout.
		View view = inflater.inflate(R.layout.view_myservice, null);
		ViewUtils.inject(this, view);
		initDatas();
		requestNetDatas();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	private void initDatas(){
		
		// Sets an underlined, coloured prompt as the empty-state text; it is replaced by the
		// server's reason or the network error once a reply hides the list.
		nomsgTV.setText(Html.fromHtml("还没有服务记录哦，<u><font color='#1eb35b'>快去看看吧</font></u>..."));
		
		listView1.setOnItemClickListener(this);
		// No load-more listener is registered, so the empty onLoadMore below is only present to
		// satisfy the interface.
		listView1.setOnRefreshListener(this);
		
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onRefresh() {
		// A refresh repeats the whole request, which starts a fresh row list and rebuilds the
		// adapter.
		requestNetDatas();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long arg3) {
		Intent in = new Intent(activity, MyServiceDetail3Activity.class);
		// Only the id is passed to the detail screen; no type extra is added here.
		in.putExtra("id", ((QuiZhuServiceBean) parent.getItemAtPosition(i)).id);
		activity.startNewActivity(in);
	}
	/**
	 * The Handler is created when the fragment instance is constructed and uses that thread's
	 * looper; requestNetDatas passes this same instance for every request.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Progress and the refresh spinner are cleared before the result is checked, so every
			// reply ends the loading state.
			activity.disMissProgress();
			listView1.onRefreshComplete();
			switch (msg.what) {
			case Code.INTENT_ERROR://网络问题
				listView1.setVisibility(View.GONE);
				nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
				break;
			case Code.SUCCEED://成功
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("result"));
					// Any "resultsize" other than "0" continues to parsing; "0" hides the list and
					// shows the server's reason instead.
					if(obj.getString("resultsize").equals("0")){
						  listView1.setVisibility(View.GONE);
						  nomsgTV.setText(obj.getString("reason"));
						  return;
					} 
					JSONArray arr = obj.getJSONArray("result");
					for(int i=0;i<arr.length();i++){
						JSONObject obj2 = arr.getJSONObject(i);
						QuiZhuServiceBean bean = new QuiZhuServiceBean();
						// The row id comes from "rideid", which onItemClick later passes on to the
						// detail screen.
						bean.id = obj2.getString("rideid");
						bean.no = obj2.getString("ridecode");
						bean.peoName = obj2.getString("dealname");
						bean.time = obj2.getString("spendtime");
						bean.tel = obj2.getString("custmobile");
						bean.address = obj2.getString("startpoint");
						bean.addressEnd = obj2.getString("endpoint");
						bean.progress = obj2.getString("status");
						datas1.add(bean);
					}
					// A new adapter is created for every successful reply, since there is no
					// paging to append to.
					adapter1 = new ShunFengServiceAdapter(activity, datas1);
					listView1.setAdapter(adapter1);
				} catch (JSONException e) {
					// A parse failure leaves the list visible with whatever rows were added before
					// the error.
					e.printStackTrace();
				}
				break;

			}
		};
	};
	public void requestNetDatas(){
		listView1.setVisibility(View.VISIBLE);
		// A new list on each call means a refresh replaces the old rows instead of adding to them.
		datas1 = new ArrayList<QuiZhuServiceBean>();
		activity.showProgress();
		// "state" comes from the host activity's STATE field and is sent alongside the stored cid
		// and password.
		RequestParams params = MyHttpParams.setParams("method", "ridelist",
				"cid",YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass",YingDaConfig.getInstance(activity).getUserInfo("password"),
				"state",activity.STATE);
		MyHttpPost.postHttp(activity, hand, "http://203.0.113.25:2016/tuyun_api/member", params,false);
	
	}

}
