/*
 * Lists the user's claim records page by page and opens a detail screen or a new-claim screen from
 * it. getDatas posts a "claimslist" request for the current page, sent with the stored cid and
 * password, and its Handler parses the JSON reply into LiPeiBean objects. The first load,
 * pull-to-refresh and the return from the new-claim screen all use page 1, which replaces the list
 * and adapter. Load-more increments page, appends to the same list and notifies the adapter. On a
 * failed later page the counter is stepped back so the next load-more retries that page.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.LiPeiAdapter;
import com.mivedex.tuyun.bean.LiPeiBean;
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

public class LiPeiActivity extends BaseActivity implements View.OnClickListener,CustomListView.OnLoadMoreListener,CustomListView.OnRefreshListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.lipei_nomsgtv)
	private TextView nomsgTV;
	@ViewInject(R.id.lipei_list)
	private CustomListView listView;
	private LiPeiAdapter adapter;
	private List<LiPeiBean> datas;
	/**
	 * One-based page number shared by getDatas and its Handler; the Handler reads the field when
	 * the reply arrives rather than a value captured at request time.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lipei);
		ViewUtils.inject(this);
		initViews();
		getDatas();
	}
	
	private void initViews(){
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}

	@OnClick({R.id.lipei_back,R.id.lipei_add,R.id.lipei_nomsgtv})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lipei_back:
			finishSelf();
			break;
		case R.id.lipei_add:
			Intent in = new Intent(this,LiPeiServiceActivity.class);
			startNewActivityForResult(in, 100);
			break;
		case R.id.lipei_nomsgtv:
			Intent in2 = new Intent(this,LiPeiServiceActivity.class);
			startNewActivityForResult(in2, 100);
			break;

		default:
			break;
		}
	}
	
	private void getDatas(){
		// The list is shown before each request; the error and empty branches hide it again in
		// favour of the message text.
		listView.setVisibility(View.VISIBLE);
		showProgress();
		RequestParams params = MyHttpParams.setParams("method","claimslist",
				"cid",YingDaConfig.getInstance(LiPeiActivity.this).getUserInfo("cid"),
				"custpass",YingDaConfig.getInstance(LiPeiActivity.this).getUserInfo("password"),
				"page",""+page,
				"pnum",YingDaConfig.NUM_OF_PAGE);
		MyHttpPost.postHttp(LiPeiActivity.this, new Handler(){
			public void handleMessage(Message msg) {
				disMissProgress();
				// Both list spinners are stopped on every reply, whichever of refresh or load-more
				// started the request.
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				switch (msg.what) {
				case Code.INTENT_ERROR:
					// A failed later page only rolls the counter back and keeps the rows already
					// loaded; only a failed first page shows the network error.
					if(page > 1){
						page--;
						break;
					}
					listView.setVisibility(View.GONE);
					nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
					break;
				case Code.SUCCEED:
					try {
						// JSON nulls become empty strings
						JSONObject obj = new JSONObject(msg.getData().getString("result").replaceAll("(:\\s*)null(\\s*[,}])", "$1\"\"$2"));
						// resultsize is compared as a string; an empty first page shows the
						// server's reason text instead of the list.
						if(page == 1 && obj.getString("resultsize").equals("0")){
							listView.setVisibility(View.GONE);
							nomsgTV.setText(obj.getString("reason"));
							break;
						}
						// Only page 1 creates a fresh list, so later pages append to the list the
						// current adapter already shows.
						if(page == 1)
							datas = new ArrayList<LiPeiBean>();
						if(page != 1){
							// An empty later page tells the list there is nothing more to load,
							// and the loop below then adds nothing.
							if(obj.getString("resultsize").equals("0")){
								listView.noDatas();
							}
						}
						JSONArray arr = obj.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							LiPeiBean bean = new LiPeiBean();
							bean.id = obj2.getString("cid");
							bean.carCode = obj2.getString("clicencno");
							bean.time = obj2.getString("ctime");
							bean.location = obj2.getString("caddress");
							bean.progress = obj2.getString("cstatus");
							bean.typeLogo = obj2.getString("ctypelogo");
							bean.chuXianType = obj2.getString("ctname");
							
							bean.img1 = obj2.getString("cpic1");
							bean.img2 = obj2.getString("cpic2");
							bean.img3 = obj2.getString("cpic3");
							bean.lipeiTime = obj2.getString("checkdate");
							bean.money = obj2.getString("money");							
							bean.type = obj2.getString("ctype");
							bean.tel = obj2.getString("cphone");
							bean.linkmanName = obj2.getString("cname");
							
							datas.add(bean);
						}
						// Page 1 builds a new adapter over the new list; later pages only notify,
						// since the adapter holds the same list object.
						if(page == 1){
							adapter = new LiPeiAdapter(getApplicationContext(),datas);
							listView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON on a later page rolls the counter back like a network
						// error; on page 1 the list is left as it was.
						if (page > 1) {
							page--;
						}
					}
					break;
				}
			};
		}, "http://203.0.113.10:2016/tuyun_api/business",params);
	}

	@Override
	public void onLoadMore() {
		page ++;
		getDatas();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent(this,LiPeiInfoActivity.class);
		Bundle bundle = new Bundle();
		// Clicked positions run one ahead of datas indices here: row position 1 maps to datas
		// index 0.
		bundle.putSerializable("bean", datas.get(position-1));
		in.putExtras(bundle);
		startNewActivity(in);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the new-claim screen; on any result code the list reloads from page 1 so
		// a newly added claim shows up.
		if(requestCode == 100){
			page = 1;
			getDatas();
		}
	}

}
