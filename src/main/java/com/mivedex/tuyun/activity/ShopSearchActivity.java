/*
 * Searches merchant goods by keyword through the mall endpoint's "mallfind" method and shows them
 * in a list paged ten at a time. The keyword is copied into value only when the search button is
 * pressed, so load-more keeps paging the last submitted search even if the box has changed since.
 * onCreate also asks the member endpoint for the user's integral. That value is kept in myscore
 * and passed to the goods detail screen when a row is tapped.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.ShopAdapter;
import com.mivedex.tuyun.bean.ShopBean;
import com.mivedex.tuyun.customview.CustomListView;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ depict: 商家搜索
 */
public class ShopSearchActivity extends BaseKeyboardActivity implements
		View.OnClickListener, ShopAdapter.OnClickInListText,
		CustomListView.OnLoadMoreListener {
	@ViewInject(R.id.shopsearch_edit)
	private EditText edit;
	@ViewInject(R.id.shopsearch_list)
	private CustomListView list;

	private List<ShopBean> datas;
	private ShopAdapter adapter;

	private int page = 1;

	/**
	 * Last submitted keyword, sent by every getDatas call including load-more. It stays empty
	 * until the first search.
	 */
	private String value = "";

	/**
	 * Stays 0 until getMyCore succeeds, so a tap before then passes 0.
	 */
	int myscore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopsearch);
		ViewUtils.inject(this);
		list.setOnLoadListener(this);
		getMyCore();
	}

	@Override
	@OnClick({ R.id.shopsearch_back, R.id.shopsearch_search })
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.shopsearch_back:
			finishSelf();
			break;
		case R.id.shopsearch_search: {
			String text = edit.getText().toString().trim();
			// A blank entry only shows a message; the current results and value stay unchanged.
			if (text.length() > 0) {
				value = text;
				page = 1;
				getDatas();
			} else {
				Util.getInstance().showMsg("您还没有输入搜索信息哟~");
			}
		}
			break;
		}
	}

	public void getDatas() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "mallfind",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"queryterm", value, "longitude", MyApplication.LON + "",
				"latitude", MyApplication.LAT + "", "page", page + "", "pnum",
				"10");

		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				// The load-more state is ended on every reply so that further pages can be
				// requested.
				list.onLoadMoreComplete();
				switch (msg.what) {
				case Code.SUCCEED: {
					try {
						JSONObject obj = new JSONObject(msg.getData().getString(
								"result"));
						// An empty later page only marks the end of data. An empty first page
						// still builds a new, empty list and adapter, which replaces the old
						// results.
						if (page != 1 && obj.getString("resultsize").equals("0")) {
							list.noDatas();
						} else {
							if (page == 1) {
								datas = new ArrayList<ShopBean>();
							}
							JSONArray arr = obj.getJSONArray("result");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj2 = arr.getJSONObject(i);
								ShopBean bean = new ShopBean();
								bean.id = obj2.getString("sid");
								// The server's "simg1" file name is appended to a fixed base path
								// to form the image address.
								bean.imgUrl = "http://203.0.113.25:2015/userfile/default/picture/"
										+ obj2.getString("simg1");
								bean.code = obj2.getInt("sintegral") + "";
								bean.custCode = obj2.getString("spice");
								bean.name = obj2.getString("sname");
								datas.add(bean);
							}
							if (page == 1) {
								adapter = new ShopAdapter(
										getApplicationContext(), datas, ShopSearchActivity.this);
								list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A failed later page is rolled back, so the next load-more asks for the
						// same page again.
						if (page > 1) {
							page--;
						}
					}
				}
					break;

				default:
					if (page > 1) {
						page--;
					}
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/mall", params);

	}

	@Override
	public void onclik(int i) {
		Intent in = new Intent(this, GoodInfoActivity.class);
		// The adapter callback's index is used directly into datas, without an offset.
		in.putExtra("id", datas.get(i).id);
		in.putExtra("score", myscore);
		startNewActivity(in);

	}

	private void getMyCore() {
		RequestParams params = MyHttpParams.setParams("method", "intetoday",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"));

		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject object = new JSONObject(msg.getData()
								.getString("result"));
						JSONArray arr = object.getJSONArray("result");
						// Only the first element's "integral" is read. An empty array throws
						// JSONException, which leaves myscore unchanged.
						JSONObject obj2 = arr.getJSONObject(0);
						myscore = obj2.getInt("integral");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/member", params);
	}

	@Override
	public void onLoadMore() {
		// Pages the last submitted keyword held in value, not the current text in the box.
		page++;
		getDatas();
	}

}
