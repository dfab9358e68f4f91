/*
 * Shows a pull-to-refresh list of the user's service records for MyServiceActivity. Each load
 * resets the data list and posts a helplist request with the stored cid, password and the
 * activity's STATE. The handler turns the reply into QuiZhuServiceBean rows and installs a new
 * adapter, or hides the list and shows the empty or error text. Tapping a row opens the detail
 * screen with that record's helpid.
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
import com.mivedex.tuyun.activity.MyServiceDetail2Activity;
import com.mivedex.tuyun.adapter.QuiZhuServiceAdapter;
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

public class QuiZhuServiceFragment extends Fragment implements
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener,AdapterView.OnItemClickListener {

	MyServiceActivity activity;

	@ViewInject(R.id.fragment_shopstab_list)
	private CustomListView listView1;
	@ViewInject(R.id.myservice_nomessage_text)
	TextView nomsgTV;
	private List<QuiZhuServiceBean> datas1;
	private QuiZhuServiceAdapter adapter1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyServiceActivity, because requests read its STATE and detail screens
		// open through startNewActivity.
		this.activity = (MyServiceActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_myservice, null);
		ViewUtils.inject(this, view);
		// Both calls come after injection because they touch listView1 and nomsgTV.
		initDatas();
		requestNetDatas();
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	};

	private void initDatas() {
		// This is the default empty-state text. The handler replaces it with the server reason or
		// the network error text.
		nomsgTV.setText(Html
				.fromHtml("还没有服务记录哦，<u><font color='#1eb35b'>快去看看吧</font></u>..."));
		listView1.setOnItemClickListener(this);
		listView1.setOnRefreshListener(this);
	}

	/**
	 * Paging is not used; each request loads the whole list at once.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		requestNetDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		Intent in=new Intent(activity,MyServiceDetail2Activity.class);
		// The row is read through the adapter view, and its id becomes the detail screen's "id"
		// extra.
		in.putExtra("id", ((QuiZhuServiceBean) arg0.getItemAtPosition(i)).id);
		activity.startNewActivity(in);//进入详情
	}
	
    Handler hand=new Handler(){
    	public void handleMessage(Message msg) {
    		// The refresh indicator is stopped for every reply, including network errors.
    		listView1.onRefreshComplete();
    		switch (msg.what) {
    		case Code.INTENT_ERROR:
    			listView1.setVisibility(View.GONE);
    			nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
    			break;
    		case Code.SUCCEED:
    			try {
    				// JSON nulls are turned into empty strings before parsing, so getString yields
    				// "" rather than "null". For example, "place":null} becomes "place":""}.
    				JSONObject obj=new JSONObject(msg.getData().getString("result").replaceAll("(:\\s*)null(\\s*[,}])", "$1\"\"$2"));
        			// The record count is compared as text; a "0" means the reason string is shown
        			// as the empty message.
        			if(obj.getString("resultsize").equals("0")){//没有数据
        				listView1.setVisibility(View.GONE);
        				nomsgTV.setText(obj.getString("reason"));//显示为无数据
        			}else{
        				JSONArray arr=obj.getJSONArray("result");
        				for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2=arr.getJSONObject(i);
							QuiZhuServiceBean bean=new QuiZhuServiceBean();
							bean.id=obj2.getString("helpid");
							bean.type=obj2.getString("helptype");
							bean.typeLogo=obj2.getString("htypelogo");
							bean.tel=obj2.getString("mobile");
							bean.peoName=obj2.getString("dealname");
							bean.address=obj2.getString("place");
							bean.time=obj2.getString("helptime");
							bean.progress=obj2.getString("status");
							bean.no=obj2.getString("helpcode");
							// datas1 is recreated by every requestNetDatas call, so a refresh
							// never duplicates rows.
							datas1.add(bean);
						}
        				// A fresh adapter is installed on each successful load.
        				adapter1=new QuiZhuServiceAdapter(activity,datas1);
        				listView1.setAdapter(adapter1);
        			}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			break;

    		default:
    			break;
    		}
    	};
    };
    
    public void requestNetDatas(){
    	// The list is made visible again, since an earlier empty or error reply may have hidden
    	// it.
    	listView1.setVisibility(View.VISIBLE);
    	datas1=new ArrayList<QuiZhuServiceBean>();
		RequestParams params=MyHttpParams.setParams("method","helplist","cid",YingDaConfig.getInstance(activity).getUserInfo("cid"),"custpass",YingDaConfig.getInstance(activity).getUserInfo("password"),"state",activity.STATE);
		MyHttpPost.postHttp(activity, hand, "http://203.0.113.25:2016/tuyun_api/member", params, false);
    }
}
