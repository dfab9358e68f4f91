/*
 * Shows a paged, filterable list of merchants from the mall endpoint's "merclist" method, with
 * three dropdown filters (area, type, sort) and a search box. The chosen filter ids live in
 * areaId, typeId and paiXuId. Picking a popup entry stores its id, resets page to 1 and calls
 * getDatas, which sends those ids together with the edit text, location and page. The type options
 * come from a separate "merctype" request started in onCreate, so the type popup reports failure
 * until that response has filled datasType. Refresh, load-more and search all go through getDatas,
 * each setting page first.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.ItemsAdapter;
import com.mivedex.tuyun.adapter.ShoplistAdapter;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.bean.ShopListBean;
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

public class ShopListActivity extends BaseActivity implements
		CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener,
		CustomListView.OnRefreshListener {
	/**
	 * Filled in init in popup index order (0 area, 1 type, 2 sort), so initItems can highlight a
	 * header by the same index initPop receives.
	 */
	private TextView[] items = new TextView[3];
	@ViewInject(R.id.shoplist_list)
	private CustomListView list;
	@ViewInject(R.id.shoplist_edit)
	private EditText edit;
	@ViewInject(R.id.shoplist_search)
	private TextView search;
	@ViewInject(R.id.shoplist_area)
	private TextView area;
	@ViewInject(R.id.shoplist_type)
	private TextView type;
	@ViewInject(R.id.shoplist_paixu)
	private TextView paixu;

	@ViewInject(R.id.shoplist_line)
	ImageView line;

	// 参数
	private String areaId = "all";
	/**
	 * Starts as "all", the same id getWDTypes gives the first entry of datasType, so the default
	 * matches that entry.
	 */
	private String typeId = "all";
	private String paiXuId = "2";

	// pop
	private PopupWindow window;
	/**
	 * Entries of the popup currently shown; the popup's item listener reads the tapped row from
	 * this list by position.
	 */
	private List<ItemBean> datasPop;
	/**
	 * Filled only by getWDTypes, which puts an "all" entry first; it stays empty until that
	 * request succeeds.
	 */
	private List<ItemBean> datasType = new ArrayList<ItemBean>();
	private ListView popList;

	private List<ShopListBean> datasShop;
	private ShoplistAdapter adapterShops;

	/**
	 * 1-based page sent with each list request; getDatas rolls it back by one when a later page
	 * fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		// Injection has to run before init, which registers listeners on the injected list.
		ViewUtils.inject(this);
		init();
		getWDTypes();
		getDatas();
	}

	private void init() {
		items[0] = area;
		items[1] = type;
		items[2] = paixu;

		list.setOnLoadListener(this);
		list.setOnRefreshListener(this);
	}

	@OnClick({ R.id.shoplist_back, R.id.shoplist_area, R.id.shoplist_paixu,
			R.id.shoplist_search, R.id.shoplist_type })
	public void onClick(View v) {
		// The area, type and sort cases set datasPop, and initPop then sets it again by index.
		// Search restarts from page 1 only when the box holds non-whitespace text.
		switch (v.getId()) {
		case R.id.shoplist_back:
			finishSelf();
			break;
		case R.id.shoplist_area:
			datasPop = Util.getPopDatas(0);
			initPop(0);
			break;
		case R.id.shoplist_type:
			datasPop = Util.getPopDatas(1);
			initPop(1);
			break;
		case R.id.shoplist_paixu:
			datasPop = Util.getPopDatas(2);
			initPop(2);
			break;
		case R.id.shoplist_search:
			if (edit.getText().toString().trim().length() > 0) {
				page = 1;
				getDatas();
			} else {
				Util.getInstance().showMsg("请输入检索信息");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化Items
	 * 
	 * @param i
	 *            :-1 标识初始化全部
	 */
	private void initItems(int i) {
		// Selects only the header whose index equals i. With -1 no index matches, so all three are
		// deselected, which is what the popup's dismiss listener relies on.
		for (int j = 0; j < items.length; j++) {
			if (i == j) {
				items[j].setSelected(true);
			} else {
				items[j].setSelected(false);
			}
		}
	}

	/**
	 * 初始化popWindow
	 * 
	 * @param i
	 */
	private void initPop(final int i) {
		// Any popup still open is closed first, so only one dropdown shows; a new window is built
		// on every call.
		if (window != null) {
			if (window.isShowing()) {
				window.dismiss();
			}
		}
		switch (i) {
		case 0:
			datasPop = Util.getPopDatas(0);
			// An empty area list is reported as a failed location, and no popup opens.
			if (datasPop.size() == 0) {
				Util.getInstance().showMsg("定位失败");
				return;
			}

			break;
		case 1:
			datasPop = datasType;
			// datasType is empty until getWDTypes succeeds, so this branch also covers a type
			// request that failed or has not returned yet.
			if (datasPop.size() == 0) {
				Util.getInstance().showMsg("网点类型获取失败");
				return;
			}
			break;
		case 2:
			datasPop = Util.getPopDatas(2);

			break;
		default:
			break;
		}

		View v = getLayoutInflater().inflate(R.layout.pop_list, null);
		window = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		popList = (ListView) v.findViewById(R.id.pop_list_list);
		// However the popup closes (item pick, outside touch or back key), the header highlight is
		// cleared.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				initItems(-1);
			}
		});

		ItemsAdapter adapter = new ItemsAdapter(getApplicationContext(),
				datasPop);
		popList.setAdapter(adapter);

		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String id1 = datasPop.get(position).id;
				String name1 = datasPop.get(position).name;
				// i is the index initPop was called with, so the picked id and label go to the
				// matching filter. The popup then closes and the list reloads from page 1.
				switch (i) {
				case 0:
					areaId = id1;
					area.setText(name1);
					break;
				case 1:
					typeId = id1;
					type.setText(name1);
					break;
				case 2:
					paiXuId = id1;
					paixu.setText(name1);
					break;
				default:
					break;
				}

				window.dismiss();
				page = 1;
				getDatas();
			}
		});

		// The header is highlighted before the popup is shown below the divider line.
		initItems(i);
		window.showAsDropDown(line);
	}

	/**
	 * 获取列表数据
	 */
	private void getDatas() {
		showProgress();
		// Each request carries the stored credentials, the current filters, the search box text as
		// typed, and the location, page and page size. The text is untrimmed and may be empty on
		// refresh or load-more, because it is read afresh every time.
		RequestParams params = MyHttpParams.setParams("method", "merclist",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"),
				"queryterm", edit.getText().toString(), "queryarea", areaId,
				"querytype", typeId, "querysort", paiXuId, "longitude",
				MyApplication.LON + "", "latitude", MyApplication.LAT + "",
				"page", page + "", "pnum", YingDaConfig.NUM_OF_PAGE);

		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Both loading states of the list are ended on every reply, success or failure, so
				// the list can start another load.
				disMissProgress();
				list.onLoadMoreComplete();
				list.onRefreshComplete();
				switch (msg.what) {
				case Code.SUCCEED: {
					try {
						JSONObject obj = new JSONObject(msg.getData().getString(
								"result"));
						// An empty first page clears rows left from an earlier query before
						// showing the empty state. An empty later page shows the empty state but
						// still runs the parse below on the returned array.
						if (page == 1 && obj.getString("resultsize").equals("0")) {
							if (datasShop != null) {
								datasShop.clear();
								adapterShops.notifyDataSetChanged();
							}
							list.noDatas();
						} else {
							if (page == 1) {
								// A first page starts a new list and, further down, a new adapter;
								// later pages append to the existing list and only notify.
								datasShop = new ArrayList<ShopListBean>();
							} else {
								if (obj.getString("resultsize").equals("0")) {
									list.noDatas();
								}
							}
							JSONArray arr = obj.getJSONArray("result");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj2 = arr.getJSONObject(i);
								ShopListBean bean = new ShopListBean();
								bean.id = obj2.getString("mid");
								bean.imgUrl = obj2.getString("mlogo");
								bean.name = obj2.getString("mname");
								bean.context = obj2.getString("address");
								bean.renqi = obj2.getInt("mcount") + "";
								bean.josn = obj2.toString();
								// Distance is computed only when both merchant coordinates are
								// non-empty. The result of Util.calculate is divided by 1000.0 and
								// truncated, so 2500 becomes "2" and 999 becomes "0".
								if (obj2.getString("mlatitude").length() > 0
										&& obj2.getString("mlongitude")
												.length() > 0) {
									bean.distance = ((int) (Util
											.calculate(Double
													.parseDouble(obj2
															.getString("mlatitude")),
													Double.parseDouble(obj2
															.getString("mlongitude")),
													MyApplication.LAT,
													MyApplication.LON) / 1000.0))
											+ "";
								} else {
									bean.distance = "未知";
								}
								datasShop.add(bean);
							}
							if (page == 1) {
								adapterShops = new ShoplistAdapter(
										getApplicationContext(), datasShop);
								list.setAdapter(adapterShops);
							} else {
								adapterShops.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Rolling back a failed later page lets the next load-more request the
						// same page again. For example, if page 3 fails, page returns to 2 and the
						// next onLoadMore asks for 3 again.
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

	/**
	 * Builds the type popup's entries from "merctype". Each success appends to datasType without
	 * clearing it; here only onCreate calls it.
	 */
	public void getWDTypes() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "merctype",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"));

		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED: {
					try {
						JSONObject object = new JSONObject(msg.getData()
								.getString("result"));
						JSONArray arr = object.getJSONArray("result");
						// The synthetic "all" entry is placed at position 0, matching typeId's
						// initial value.
						ItemBean bean0 = new ItemBean("all", "全部分类");
						datasType.add(bean0);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							ItemBean bean = new ItemBean(
									obj2.getString("tid"),
									obj2.getString("tname"));
							datasType.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					break;

				default:
					break;
				}
			}
		}, "http://203.0.113.25:2016/tuyun_api/system", params, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key. Only when no popup is showing does
		// the key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (window != null) {
				if (window.isShowing()) {
					window.dismiss();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadMore() {
		// The next page is appended on success; on failure getDatas decrements page again.
		page++;
		getDatas();
	}

	@Override
	@OnItemClick(R.id.shoplist_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent(this, ShopInfoActivity.class);
		// The list reports positions one higher than the index in datasShop, so one is subtracted.
		// The raw merchant JSON is passed along with its id.
		in.putExtra("id", datasShop.get(position - 1).id);
		in.putExtra("json", datasShop.get(position - 1).josn);
		in.putExtra("shoplist", 11);
		startNewActivity(in);
	}

	@Override
	public void onRefresh() {
		// A refresh reloads page 1, which replaces the list and its adapter.
		page = 1;
		getDatas();
	}
}
