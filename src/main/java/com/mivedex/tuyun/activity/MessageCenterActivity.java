/*
 * Shows a paged message list with pull-to-refresh and load-more. page picks which page is fetched:
 * page 1 builds a new list and adapter, and later pages append to datas and notify the existing
 * adapter. Every reply ends both list spinners, and a parse or network failure on a later page
 * steps page back so the next load-more asks for the same page again. Tapping a row opens
 * MessageInfo with that message's id.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MessageAdapter;
import com.mivedex.tuyun.bean.MessageBean;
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

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {

	/**
	 * One-based; onRefresh resets it to 1 and onLoadMore adds one before each fetch.
	 */
	private int page = 1;

	@ViewInject(R.id.messagecener_list)
	private CustomListView listView;

	@ViewInject(R.id.messageCenter_nomsg)
	private LinearLayout nomsg;
	
	@ViewInject(R.id.messagecenter_nomsg_tv)
	private TextView nomsgTV;

	private List<MessageBean> datas;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecenter);
		ViewUtils.inject(this);
		initViews();
		getDatas();
	}

	private void initViews() {
		findViewById(R.id.messagecenter_back).setOnClickListener(this);

		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.messagecenter_back:
			finishSelf();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this, MessageInfo.class);
		// List positions are one ahead of datas, so position 1 maps to datas.get(0).
		in.putExtra("id", datas.get(position-1).id);
		startNewActivity(in);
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
	
	public void noDatas() {
		listView.setVisibility(View.GONE);
		nomsg.setVisibility(View.VISIBLE);
	}

	public void getDatas() {
		listView.setVisibility(View.VISIBLE);
		showProgress();

		// Later pages keep this list, which the page-1 adapter still holds, so
		// notifyDataSetChanged shows the appended rows.
		if (page == 1) {
			datas = new ArrayList<MessageBean>();
		}

		// The saved cid and password identify the user, and pnum sets how many messages a page
		// holds.
		RequestParams params = MyHttpParams.setParams("method", "msglist", "cid", YingDaConfig.getInstance(this).getUserInfo("cid"), "custpass", YingDaConfig.getInstance(this).getUserInfo("password"), "page", page + "", "pnum", YingDaConfig.NUM_OF_PAGE);
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				switch (msg.what) {
				case Code.SUCCEED:
					// Any successful reply clears the stored pending-push flag, even if it later
					// fails to parse.
					YingDaConfig.getInstance(getApplicationContext()).putHasPushMsg(false);
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						// An empty first page hides the list and shows the server's reason; an
						// empty later page tells the list there is no more to load.
						if (page == 1 && obj.getString("resultsize").equals("0")) {
							listView.setVisibility(View.GONE);
							nomsgTV.setText(obj.getString("reason"));
							break;
						} else if (obj.getString("resultsize").equals("0")) {
							listView.noDatas();
						}
						JSONArray arr = obj.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							MessageBean bean = new MessageBean();
							bean.id = obj2.getString("msgid");
							bean.time = obj2.getString("msgtime");
							bean.title = obj2.getString("msgtitle");
							bean.context = obj2.getString("msgremark");
							datas.add(bean);
						}
						if (page == 1) {
							adapter = new MessageAdapter(getApplicationContext(), datas);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Steps back so a retry asks for the same page, e.g. page 3 failing leaves
						// page 2 and the next load-more requests 3 again.
						if (page > 1) {
							page--;
						}
					}
					break;
				case Code.INTENT_ERROR:
					// A failed later page keeps the rows already shown; a failed first page hides
					// the list and shows the network error text.
					if (page > 1) {
						page--;
						break;
					}
					nomsgTV.setText(YingDaConfig.NET_ERROR_LOG);
					listView.setVisibility(View.GONE);
				default:
					break;
				}
			}

		}, "http://203.0.113.10:2016/tuyun_api/other", params, false);
	}
}
