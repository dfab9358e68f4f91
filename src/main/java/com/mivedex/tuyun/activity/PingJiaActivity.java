/*
 * Lists user reviews for one item in pages, with the average score and review count passed in by
 * the starting Intent. getDatas reads the extras, maps the type text to a server flag and requests
 * page 1. Pull-to-refresh resets to page 1 and load-more advances the page, and both go through
 * requestDatas. The response handler appends parsed reviews to the shared datas list, creating the
 * adapter on page 1 and notifying it on later pages. When a later page fails, it steps page back.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.PingJiaAdapter;
import com.mivedex.tuyun.bean.PingJiaBean;
import com.mivedex.tuyun.customview.CustomListView;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaActivity extends BaseActivity implements View.OnClickListener,
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
	@ViewInject(R.id.pingjia_title)
	private TextView title;
	@ViewInject(R.id.pingjia_list)
	private CustomListView listView;
	@ViewInject(R.id.pingjia_ratingbar0)
	private RatingBar ratingbar;
	@ViewInject(R.id.pingjia_code)
	private TextView code;
	private float score;
	private String id;
	private PingJiaAdapter adapter;
	private List<PingJiaBean> datas;
	/**
	 * The next page to request, starting at 1. onLoadMore increments it before the request, and
	 * the failure paths decrement it so that a retry asks for the same page.
	 */
	private int page = 1;
	//1是商家，2是服务
	String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		ViewUtils.inject(this);
		getDatas();
	}

	private void getDatas() {
		listView.setOnLoadListener(this);
		listView.setOnRefreshListener(this);
		Intent in = getIntent();
		score = Float.parseFloat(in.getStringExtra("score"));
		title.setText("("+in.getStringExtra("num")+")");
		ratingbar.setRating(score);
		String type = in.getStringExtra("type");
		id = in.getStringExtra("id");
		code.setText(score + "");
		// Any type other than these two leaves flag unset.
		if(type.equals("商家")){
			flag="1";
		}else if(type.equals("服务")){
			flag="2";
		}
		requestDatas();
	}

	private void requestDatas() {
		// A fresh list is made only for page 1. A refresh therefore drops old reviews, while later
		// pages add to the same list.
		if (page == 1)
			datas = new ArrayList<PingJiaBean>();
		showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method",
				"scorelists",
				"cid",
				YingDaConfig.getInstance(PingJiaActivity.this).getUserInfo(
						"cid"),
				"custpass",
				YingDaConfig.getInstance(PingJiaActivity.this).getUserInfo(
						"password"), "flag", flag, "kid", id, "page", page
						+ "", "pnum", YingDaConfig.NUM_OF_PAGE);
		MyHttpPost.postHttp(PingJiaActivity.this, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Both list indicators are stopped on every reply, whichever action started the
				// request.
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {

						JSONObject obj = new JSONObject(msg.getData().getString(
								"result"));
						// An empty first page means there are no reviews at all. A dialog says so
						// and closes the screen through its callback.
						if (page == 1
								&& obj.getString("resultsize").equals("0")) {
							Util.showDialogMessage("还没有评价哦，快去抢沙发吧~", PingJiaActivity.this, new Util.YuYueCallBack() {
								
								@Override
								public void callBack() {
									finishSelf();
								}
							});
							
							return;
						}
						// An empty later page marks the list as having no more data, and the loop
						// below then adds nothing.
						if(obj.getString("resultsize").equals("0")){
							listView.noDatas();
						}
						
						JSONArray arr=obj.getJSONArray("result");
						for(int i=0;i<arr.length();i++){
							JSONObject obj2=arr.getJSONObject(i);
							PingJiaBean bean=new PingJiaBean();
							bean.serviceName=obj2.getString("name");
							bean.score=(float) obj2.getDouble("score");
							bean.no=obj2.getString("code");
							bean.time=obj2.getString("evatime");
							bean.serviceType=obj2.getString("ctname");
							bean.context=obj2.getString("evaluation");
							datas.add(bean);
						}
						if (page == 1) {
							adapter = new PingJiaAdapter(
									getApplicationContext(), datas);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						// Example: load-more moves page from 2 to 3. If page 3 fails to parse,
						// page returns to 2, and the next load-more asks for page 3 again.
						if (page > 1)
							page--;
						e.printStackTrace();
					}
					break;
				case Code.INTENT_ERROR:
					if (page > 1) {// 加载更多失败：页码退回，已加载的列表照常显示
						page--;
						break;
					}
					// A failed first page hides the list entirely.
					listView.setVisibility(View.GONE);
					break;
				}
			};
		}, "http://203.0.113.25:2016/tuyun_api/member", params, false);

	}

	@Override
	@OnClick({ R.id.pingjia_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingjia_back:
			finishSelf();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		requestDatas();
	}

	@Override
	public void onRefresh() {
		page=1;
		requestDatas();
	}
}
