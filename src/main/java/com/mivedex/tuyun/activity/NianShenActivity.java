/*
 * Lists the user's annual inspection bookings page by page and opens either a booking's details or
 * a form to add a new one. getDatas posts the current page number and fills datas. A page-1
 * response replaces the list and the adapter, while later pages append to the list and refresh the
 * adapter. onRefresh, onLoadMore and a successful add result all set page before calling getDatas,
 * and a failed later page steps page back. Tapping an item passes that item's bean to the detail
 * screen.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.NianShenAdapter;
import com.mivedex.tuyun.bean.NianShenBean;
import com.mivedex.tuyun.customview.CustomListView;
import com.mivedex.tuyun.customview.CustomListView.OnLoadMoreListener;
import com.mivedex.tuyun.customview.CustomListView.OnRefreshListener;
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
 * 我要年审
 *
 */
public class NianShenActivity extends BaseActivity implements OnClickListener,OnRefreshListener,
	OnLoadMoreListener,android.widget.AdapterView.OnItemClickListener{
	@ViewInject(R.id.nianshen_list) private CustomListView listView;
	private NianShenAdapter adapter;
	/**
	 * Replaced on each page-1 response and appended to on later pages; the adapter holds this same
	 * list, so notifyDataSetChanged shows appended items.
	 */
	private List<NianShenBean> datas;
	
	/**
	 * Page number sent to the server, starting at 1. It is incremented before a load-more request
	 * and decremented if that request fails.
	 */
	private int page = 1;
	@ViewInject(R.id.nianshen_nomsgtv) private TextView nomsgTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nianshen);
		ViewUtils.inject(this);
		init();
		getDatas();
	}
	private void init() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}
	@OnClick({R.id.nianshen_back,R.id.nianshen_addnew,R.id.nianshen_nomsgtv})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nianshen_back:
			finishSelf();
			break;
		case R.id.nianshen_addnew:
			Intent in = new Intent(this, AddNianShenActivity.class);
			startNewActivityForResult(in, 1);
			break;
			
		case R.id.nianshen_nomsgtv:
			in = new Intent(this, AddNianShenActivity.class);
			startNewActivityForResult(in, 1);
			break;
		}
	}
	
	private void getDatas(){
		// The list is made visible first, so a reload after an empty or failed result can show it
		// again.
		listView.setVisibility(View.VISIBLE);
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "limitedlist", 
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"), 
				"custpass", YingDaConfig.getInstance(this).getUserInfo("password"),
												"page", page+"",
												"pnum", YingDaConfig.NUM_OF_PAGE);
		MyHttpPost.postHttp(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				// Both loading indicators are reset whatever the outcome, because either kind of
				// request may be pending.
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						// Only an empty first page switches to the message view with the server's
						// reason; an empty later page only tells the list there is no more data.
						if(page == 1 && obj.getString("resultsize").equals("0")){
							listView.setVisibility(View.GONE);
							nomsgTV.setText(obj.getString("reason"));
							return;
						}
						
						
						if(page == 1){
							datas = new ArrayList<NianShenBean>();
						}else{
							if(obj.getString("resultsize").equals("0")){
								// There is no return here, so the loop below still runs over the
								// returned array.
								listView.noDatas();
							}
						}
						JSONArray arr = obj.getJSONArray("result");
						for(int i = 0;i<arr.length();i++){
							JSONObject item = arr.getJSONObject(i);
							NianShenBean bean = new NianShenBean();
							bean.id = item.getString("id");//年审id
							bean.carCode = item.getString("licenceno");//车牌号
							bean.time = item.getString("veritime");//时间
							bean.linkedman = item.getString("realname");//联系人
							bean.tel = item.getString("lphone");//联系人电话
							bean.progress = item.getString("checkstatus");//进度
							bean.address = item.getString("naddress");//地址
							bean.checkTel = item.getString("nphone");//验证手机号
							bean.workTime = item.getString("nworktime");//营业时间
							bean.no = item.getString("code");//编号
							bean.ziLiao = item.getString("nxdzl");//需要的资料
							bean.checkName = item.getString("nname");//年审点名称
							bean.lat = item.getString("nlatitude");
							bean.lon = item.getString("nlongitude");
							datas.add(bean);
						}
						
						if(page == 1){
							adapter = new NianShenAdapter(getApplicationContext(), datas);
							listView.setAdapter(adapter);
						}else{
							// Later pages reuse the adapter made for page 1, since datas is still
							// the same list object.
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// After a parse failure on a later page, page is stepped back so the next
						// load-more asks for the same page again.
						if (page > 1) {
							page--;
						}
					}
					break;
				case Code.INTENT_ERROR:
					// A network error on a later page keeps the current list; only on page 1 is
					// the list hidden to show the error message.
					if(page > 1){
						page--;
						break;
					}
					listView.setVisibility(View.GONE);
					nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
					break;
				default:
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/business", params);
	}
	@Override
	public void onLoadMore() {
		page++;
		getDatas();
	}
	@Override
	public void onRefresh() {
		page = 1;
		getDatas();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the add form; a result code of 200 reloads from page 1 so the new booking
		// appears.
		if(requestCode == 1 && resultCode == 200){
			page = 1;
			getDatas();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent in = new Intent(this, NianShenInfoActivity.class);
		Bundle bundle = new Bundle();
		// The minus one skips a row that the list places before the first item; for example,
		// position 1 maps to datas index 0.
		bundle.putSerializable("bean", datas.get(position-1));
		in.putExtras(bundle);
		startNewActivity(in);
	}
}
