/*
 * Lists the signed-in user's service records in a pull-to-refresh list inside MyServiceActivity.
 * requestNetDatas starts a fresh list, shows the host's progress dialog and posts a "malllist"
 * request that carries the stored cid, the password and the host's STATE. MyHttpPost hands the
 * reply to the Handler hand. The handler ends the refresh and hides the progress dialog. It then
 * either shows the server's reason when nothing came back, or turns each record into a
 * MyServiceBean and attaches a new adapter. Pulling the list down repeats the request, and tapping
 * a row opens MyServiceDetailActivity for that record.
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
import com.mivedex.tuyun.activity.MyServiceDetailActivity;
import com.mivedex.tuyun.adapter.MyServiceAdapter;
import com.mivedex.tuyun.bean.MyServiceBean;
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

public class WangDianServiceFragment extends Fragment implements CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.fragment_shopstab_list)
    private CustomListView listView1;

    private List<MyServiceBean> datas1; 

    private MyServiceAdapter adapter1;

    @ViewInject(R.id.myservice_nomessage_text)
	TextView nomsgTV; // 无消息提示
    
    MyServiceActivity activity;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyServiceActivity, or this cast throws ClassCastException; the
		// reference is used for the progress dialog, for starting activities and for STATE.
		this.activity = (MyServiceActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_myservice, null);
		// Injection has to run before initDatas, because listView1 and nomsgTV are still null
		// until it does.
		ViewUtils.inject(this, view);
		initDatas();
		requestNetDatas();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initDatas() {
		nomsgTV.setText(Html.fromHtml("还没有服务记录哦，<u><font color='#1eb35b'>快去看看吧</font></u>..."));
		listView1.setOnItemClickListener(this);
		listView1.setOnRefreshListener(this);
	}

    /*
        底部加载
     */
    @Override
    public void onLoadMore() {

    }

    /*
       顶部刷新
     */
    @Override
    public void onRefresh() {

        // A refresh rebuilds everything, since requestNetDatas creates a new datas1 and the
        // handler sets a new adapter.
        requestNetDatas();
    }

    /*
     *  item 点击
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent(activity,MyServiceDetailActivity.class);
		// The id is read from the bean that the list itself returns for the tapped position.
		in.putExtra("id", ((MyServiceBean) parent.getItemAtPosition(position)).getId());
		activity.startNewActivity(in);
	}
	
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * fragment, so handleMessage runs on that thread.
	 */
	Handler hand = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// This runs before the switch, so the refresh header and the progress dialog are
			// cleared for every message code.
			listView1.onRefreshComplete();
			activity.disMissProgress();
			switch (msg.what) {
			case Code.SUCCEED:
				System.out.println(""+msg.getData().getString("result"));
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("result"));
					// The size is compared as text. For example, {"resultsize":"0","reason":"..."}
					// hides the list and shows the reason in its place.
					if (obj.getString("resultsize").equals("0")) {
						listView1.setVisibility(View.GONE);
						nomsgTV.setText(obj.getString("reason"));
					} else {
						JSONArray arr = obj.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj1 = arr.getJSONObject(i);
							MyServiceBean bean = new MyServiceBean();
							// Every key is read with a getter that throws when the key is missing.
							// One missing key ends the loop in the catch block, and no adapter is
							// set.
							bean.id = obj1.getString("oraderid");
							bean.type = obj1.getString("proname");
							bean.typePic = obj1.getString("stypepic");
							bean.img = obj1.getString("prodpic");
							bean.no = obj1.getString("oradercode");
							bean.businessname = obj1.getString("mname");
							bean.businessphone = obj1.getString("mphone");
							bean.businessaddress = obj1.getString("maddress");
							bean.state = obj1.getString("status");
							bean.mlatitude = obj1.getString("mlatitude");
							bean.mlongitude = obj1.getString("mlongitude");
							bean.isService = obj1.getInt("isservice");
							datas1.add(bean);
						}
						adapter1 = new MyServiceAdapter(activity, datas1);
						listView1.setAdapter(adapter1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Network failure: the list is hidden and the configured error text is shown.
			case Code.INTENT_ERROR: // 糟了，他不联网。。
				listView1.setVisibility(View.GONE);
				nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
				break;
			}
		}
		
	};
	
	
    public void requestNetDatas() {
    	// The list is made visible again because an earlier empty or error reply may have hidden
    	// it.
    	listView1.setVisibility(View.VISIBLE);
        datas1 = new ArrayList<MyServiceBean>();
        activity.showProgress();
        try {
            // Arguments alternate between key and value.
            RequestParams params = MyHttpParams.setParams(
                    "method", "malllist",
                    "cid", YingDaConfig.getInstance(activity).getUserInfo("cid"),
                    "custpass", YingDaConfig.getInstance(activity).getUserInfo("password"),
                    "state", activity.STATE);
            MyHttpPost.postHttp(activity, hand, "http://203.0.113.10:2016/tuyun_api/member", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
