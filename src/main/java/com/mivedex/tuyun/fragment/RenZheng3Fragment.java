/*
 * Shows a paged, pull-to-refresh list of ride entries, fetched by posting the "ridelist" method to
 * the verify endpoint and parsing the JSON reply into QuiZhuServiceBean rows shown by
 * RenZheng2Adapter. onCreateView injects the views, makes this fragment the list's click,
 * load-more and refresh listener, and loads page 1 at once. Load-more raises the page before
 * fetching; refresh resets it to 1 so the list is rebuilt. The reply handler appends rows and
 * installs a new adapter on page 1 or notifies the existing one, and it lowers the page again when
 * a later page fails. The host must be a ConfromServiceActivity.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.ConfromServiceActivity;
import com.mivedex.tuyun.activity.MyServiceDetail3Activity;
import com.mivedex.tuyun.adapter.RenZheng2Adapter;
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
 * 顺风车
 */
public class RenZheng3Fragment extends Fragment implements
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener{
	/**
	 * Set in onAttach through a cast; it supplies user info for the request and starts the detail
	 * screen on item click.
	 */
	ConfromServiceActivity activity;
	@ViewInject(R.id.fragment_shopstab_list)
	private CustomListView listView1;
	private List<QuiZhuServiceBean> datas1;
	private RenZheng2Adapter adapter1;
	/**
	 * 1-based page sent as "page"; the failure paths keep it pointing at the last page loaded
	 * successfully.
	 */
	private int  page = 1;
	/**
	 * Public and sent as the "method" parameter of each request.
	 */
	public String methodName = "ridelist";
	/**
	 * Sent as "flag"; taken from the shared config when the fragment is created.
	 */
	public String CURRENT_OR_HISTORY = YingDaConfig.CURRENT_OR_HISTORY;
	
	@ViewInject(R.id.myservice_nomessage_text)
	private TextView nomsgTV;//没消息显示
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ConfromServiceActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_confromservice, null);
		// Has to come before initDatas, which uses the injected listView1.
		ViewUtils.inject(this, view);
		initDatas();
		getDatas();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	private void initDatas(){
		
		listView1.setOnItemClickListener(this);
		listView1.setOnLoadListener(this);
		listView1.setOnRefreshListener(this);
	}
	@Override
	public void onLoadMore() {
		// If the page fails, the handler sets page back so the same page is requested again on the
		// next load-more.
		page ++ ;
		getDatas();
	}
	@Override
	public void onRefresh() {
		reload();
	}
	/** 重新加载*/
	public void reload(){
		// Resetting to 1 makes the next reply replace both the row list and the adapter.
		page = 1;
		getDatas();
	}
	/** 网络请求获取数据接口  */
	public void getDatas(){
		listView1.setVisibility(View.VISIBLE);
		// Rows from later pages are added to the list the current adapter already uses.
		if (page == 1) {
			datas1 = new ArrayList<QuiZhuServiceBean>();
		}
		RequestParams params = MyHttpParams.setParams("method", methodName,
				"cid",YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass",YingDaConfig.getInstance(activity).getUserInfo("password"),
				"page",page+"",
				"pnum",YingDaConfig.NUM_OF_PAGE,
				"flag",CURRENT_OR_HISTORY);
		// The anonymous Handler uses the current thread's looper, so the view updates below run on
		// the UI thread.
		MyHttpPost.postHttp(activity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listView1.onLoadMoreComplete();
				listView1.onRefreshComplete();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						// "resultsize" is compared as a string; only "0" on the first page hides
						// the list and shows the server's "reason".
						if(page==1 && obj.getString("resultsize").equals("0")){
							  listView1.setVisibility(View.GONE);
							  nomsgTV.setText(obj.getString("reason"));
							  return;
						} 
						JSONArray arr = obj.getJSONArray("result");
						for(int i=0;i<arr.length();i++){
							JSONObject obj2 = arr.getJSONObject(i);
							QuiZhuServiceBean bean = new QuiZhuServiceBean();
							bean.id = obj2.getString("id");
							// The ride's customer phone, name, passenger count, start and end
							// points are copied into the shared bean type; its time field takes
							// the "dealcustomer" value.
							bean.tel = obj2.getString("custmobile");
							bean.peoName = obj2.getString("custname");
							bean.peoNum = obj2.getString("quantity");
							bean.address = obj2.getString("startpoint");
							bean.addressEnd = obj2.getString("endpoint");
							bean.time = obj2.getString("dealcustomer");
							bean.progress = obj2.getString("status");
							// The "message" value becomes the row's note and "code" its displayed
							// number.
							bean.beiZhu = obj2.getString("message");
							bean.no = obj2.getString("code");
							datas1.add(bean);
						}
						// Page 1 gets a new RenZheng2Adapter; for example page 2 only triggers
						// notifyDataSetChanged on the adapter built for page 1.
						if(page == 1){
							adapter1 = new RenZheng2Adapter(activity, datas1);
							listView1.setAdapter(adapter1);
						}else{
							adapter1.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// After a parse failure on a later page the page number is lowered; the
						// rows already shown stay.
						if(page > 1){
							page--;
						}
						
						e.printStackTrace();
					}
					break;
				case Code.INTENT_ERROR:
					if(page > 1){//加载更多失败：页码退回，已加载的列表照常显示
						page--;
						break;
					}
					// Only a failed first page replaces the list with the network error text.
					listView1.setVisibility(View.GONE);
					nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/verify", params,false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long arg3) {
		Intent in = new Intent(activity, MyServiceDetail3Activity.class);
		
		// Opens the third detail screen with the ride id and a type of 0.
		in.putExtra("id", ((QuiZhuServiceBean) parent.getItemAtPosition(i)).id);
		in.putExtra("type", 0);
		activity.startNewActivity(in);
	}

}
