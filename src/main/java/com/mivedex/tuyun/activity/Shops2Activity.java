/*
 * Points-mall screen that shows the user's points summary and one pageable goods list per service
 * type, as swipeable tabs. onCreate sets every tab's page counter to 1 and asks the server for the
 * service types. When they arrive, initpagers builds one list page per type and requests each
 * list's first page. Every tab uses the same index across buts, views, lists, datas, adapters and
 * pages, so at most five types fit. The points summary is fetched on create and again on every
 * resume, and the balance it stores goes to the goods detail screen.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MyPagerAdapter;
import com.mivedex.tuyun.adapter.ShopAdapter;
import com.mivedex.tuyun.bean.ShopBean;
import com.mivedex.tuyun.bean.TypeBean;
import com.mivedex.tuyun.customview.CircleImageView;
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
 * 积分商城主页面
 *
 */
public class Shops2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows the current points balance, filled from "integral" by getMyCore.
	 */
	@ViewInject(R.id.shops_mycode)
	private TextView code;
	@ViewInject(R.id.shops_earnNum)
	private TextView earnNum;
	@ViewInject(R.id.shops_expenseNum)
	private TextView expense;
	@ViewInject(R.id.shops_myicon)
	private CircleImageView myIcon;
	@ViewInject(R.id.shops_group)
	private RadioGroup groups;
	/**
	 * The five tab buttons, added to buts in this order so that button i selects pager page i.
	 */
	@ViewInject(R.id.shops_xiche)
	private RadioButton but1;
	@ViewInject(R.id.shops_baooyang)
	private RadioButton but2;
	@ViewInject(R.id.shops_weixiu)
	private RadioButton but3;
	@ViewInject(R.id.shops_zhuangju)
	private RadioButton but4;
	@ViewInject(R.id.shops_jiayou)
	private RadioButton but5;
	@ViewInject(R.id.shops_list2)
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;

	private List<RadioButton> buts = new ArrayList<RadioButton>();
	/**
	 * One inflated list page per received type, in type order, handed to the pager adapter.
	 */
	private List<View> datasPages;
	private View[] views = new View[5];
	private CustomListView[] lists = new CustomListView[5];
	/**
	 * One goods list per tab, appended in tab order so datas.get(i) belongs to tab i. Each list is
	 * also the backing list of adapters[i], so adding rows and calling notifyDataSetChanged shows
	 * them.
	 */
	private List<List<ShopBean>> datas = new ArrayList<List<ShopBean>>();
	private ShopAdapter[] adapters = new ShopAdapter[5];
	private List<TypeBean> types = new ArrayList<TypeBean>();
	/**
	 * Set on load-more, but requestDatas reads the type id from types.get(j) instead.
	 */
	private String type = "0";
	/**
	 * 1-based page number for each tab. It is raised before a load-more request and lowered again
	 * when that request fails.
	 */
	private int[] pages = new int[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops2);
		ViewUtils.inject(this);
		init();
		// Each counter must be 1 before initpagers runs its first requestDatas, because page 1 is
		// treated differently when the response is empty.
		pages[0] = 1;
		pages[1] = 1;
		pages[2] = 1;
		pages[3] = 1;
		pages[4] = 1;
		// The type request drives pager setup and the first goods loads. The points request runs
		// independently of it.
		requestServiceType();
		getMyCore();
	}

	/**
	 * Loads the avatar only when the stored logo value is neither empty nor the literal text
	 * "null". Otherwise the view keeps its layout image.
	 */
	private void init() {
		String logoURL = YingDaConfig.getInstance(
				getApplicationContext()).getUserInfo("custlogo");
		if (!logoURL.equals("null") && !logoURL.equals("")) {
			Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"
					+ logoURL, myIcon,R.drawable.head_icon3);
		}
	}

	/**
	 * Runs once the service types have been parsed. It needs types.size() to be at most five,
	 * since it indexes the five buttons and the size-5 arrays by type position.
	 */
	private void initpagers() {
		buts.add(but1);
		buts.add(but2);
		buts.add(but3);
		buts.add(but4);
		buts.add(but5);
		// All five buttons are hidden first so that only tabs with a matching type become visible
		// below.
		for (int i = 0; i < buts.size(); i++) {
			buts.get(i).setVisibility(View.GONE);
		}

		datasPages = new ArrayList<View>();
		for (int i = 0; i < types.size(); i++) {
			// Holds the loop index in a final copy so the click and load-more listeners each
			// remember their own tab.
			final int index = i;
			buts.get(i).setVisibility(View.VISIBLE);
			buts.get(i).setText(types.get(i).name);
			views[i] = this.getLayoutInflater().inflate(
					R.layout.fragment_shopstab, null);
			lists[i] = (CustomListView) views[i]
					.findViewById(R.id.fragment_shopstab_list);
			datas.add(new ArrayList<ShopBean>());
			adapters[i] = new ShopAdapter(getApplicationContext(), datas.get(i),
					new ShopAdapter.OnClickInListText() {
						@Override
						public void onclik(int position) {// 进入商品详情页面
							Intent in = new Intent(Shops2Activity.this,
									GoodInfoActivity.class);
							in.putExtra("id", datas.get(index).get(position).id);
							in.putExtra("score", myscore);
							startNewActivity(in);
						}
					});
			lists[i].setAdapter(adapters[i]);
			lists[i].setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Load-more asks for the next page of this tab only. For example, tab 2 at
					// page 1 requests page 2, and a failed response puts it back to 1.
					type = types.get(index).id;
					pages[index]++;
					requestDatas(index);
				}
			});
			datasPages.add(views[i]);
		}
		pagerAdapter = new MyPagerAdapter(datasPages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the radio selection in step when the user swipes. The button-to-page
				// direction is handled in onClick.
				buts.get(position).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts the page-1 load of every tab at once, and each request shows and dismisses
		// progress on its own.
		for (int i = 0; i < types.size(); i++) {
			requestDatas(i);
		}
	}

	@Override
	@OnClick({ R.id.shops_back, R.id.shops_mycodeclick, R.id.shops_earnClick, R.id.shops_expenseClick, R.id.shops_jifenguizeClick,
			R.id.shops_xiche, R.id.shops_baooyang, R.id.shops_weixiu, R.id.shops_zhuangju, R.id.shops_jiayou,
			R.id.shop_search, R.id.shop2_more })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shops_back:
			finishSelf();
			break;
		case R.id.shops_mycodeclick: {
			Intent minxi = new Intent(this, MineIntegralActivity.class);
			startNewActivity(minxi);
		}
			break;
		case R.id.shops_jifenguizeClick: {
			Intent guize = new Intent(this, JifenGZActivity.class);
			startNewActivity(guize);
		}
			break;
		// Each tab button moves the pager to the page with its own index in buts.
		case R.id.shops_xiche:
			viewPager.setCurrentItem(0);
			break;
		case R.id.shops_baooyang:
			viewPager.setCurrentItem(1);
			break;
		case R.id.shops_weixiu:
			viewPager.setCurrentItem(2);
			break;
		case R.id.shops_zhuangju:
			viewPager.setCurrentItem(3);
			break;
		case R.id.shops_jiayou:
			viewPager.setCurrentItem(4);
			break;
		case R.id.shop_search: {
			Intent in = new Intent(this, ShopSearchActivity.class);
			startNewActivity(in);
		}
			break;
		case R.id.shop2_more: {
			Intent in = new Intent(this, ShopListActivity.class);
			startNewActivity(in);
		}
			break;
		}
	}

	/**
	 * Latest points balance from getMyCore, passed to the detail screen.
	 */
	int myscore = 0;

	// 获取我的积分
	private void getMyCore() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "intetoday",
				"cid",
				YingDaConfig.getInstance(Shops2Activity.this).getUserInfo(
						"cid"),
				"custpass",
				YingDaConfig.getInstance(Shops2Activity.this).getUserInfo(
						"password"));
		MyHttpPost.postHttp(Shops2Activity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj2 = new JSONObject(msg.getData()
								.getString("result")).getJSONArray("result")
								.getJSONObject(0);
						code.setText("" + obj2.getInt("integral"));
						myscore = obj2.getInt("integral");
						earnNum.setText("" + obj2.getInt("integralin"));
						expense.setText("" + obj2.getInt("integralout"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		}, "http://203.0.113.25:2016/tuyun_api/member", params);
	}

	/**
	 * Fetches page pages[j] of tab j's goods, using that tab's type id, the current location, a
	 * 5000 distance and the configured page size. Rows are appended to datas.get(j), so earlier
	 * pages stay in the list.
	 */
	private void requestDatas(final int j) {
		showProgress();
		RequestParams params = MyHttpParams
				.setParams("method", "malllist",
						"cid",
						YingDaConfig.getInstance(Shops2Activity.this)
								.getUserInfo("cid"),
						"custpass",
						YingDaConfig.getInstance(Shops2Activity.this)
								.getUserInfo("password"),
						"type", types.get(j).id,
						"longitude", MyApplication.LON + "",
						"latitude", MyApplication.LAT + "",
						"distance", "5000",
						"page", pages[j] + "",
						"pnum", YingDaConfig.NUM_OF_PAGE);
		MyHttpPost.postHttp(Shops2Activity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				// Ends the list's loading state before the outcome is checked, so it is cleared on
				// success and on failure alike.
				lists[j].onLoadMoreComplete();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result"));
						// An empty result after page 1 marks the end of the list and stops here.
						// On page 1 the parse goes on, so an empty first page adds no rows.
						if (pages[j] != 1
								&& obj.getString("resultsize").equals("0")) {
							lists[j].noDatas();
							return;
						}
						JSONArray arr = obj.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							ShopBean bean = new ShopBean();
							bean.id = obj2.getString("sid");
							bean.imgUrl = "http://203.0.113.25:2015/userfile/default/picture/"
									+ obj2.getString("simg1");
							// The points price is an integer in the JSON and is stored as text.
							bean.code = obj2.getInt("sintegral") + "";
							bean.custCode = obj2.getString("spice");
							bean.name = obj2.getString("sname");
							datas.get(j).add(bean);
						}
						adapters[j].notifyDataSetChanged();
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Steps the page back so the next load-more asks for the same page again.
						// For example, a failed page 3 leaves the counter at 2, and page 1 is
						// never lowered.
						if (pages[j] > 1) {
							pages[j]--;
						}
					}
					break;
				default:
					if (pages[j] > 1) {
						pages[j]--;
					}
					break;
				}
			}

		}, "http://203.0.113.25:2016/tuyun_api/mall", params);
	}

	/**
	 * Posts the service-type query and appends each returned type to types in server order, which
	 * fixes each tab's index.
	 */
	private void requestServiceType() {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "servicetype",
				"cid",
				YingDaConfig.getInstance(Shops2Activity.this).getUserInfo(
						"cid"),
				"custpass",
				YingDaConfig.getInstance(Shops2Activity.this).getUserInfo(
						"password"));
		MyHttpPost.postHttp(Shops2Activity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONArray arr = new JSONObject(msg.getData()
								.getString("result")).getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							TypeBean bean = new TypeBean();
							bean.name = obj2.getString("stypename");
							bean.id = obj2.getString("stypeid");
							bean.logo = obj2.getString("stypelogo");
							types.add(bean);
						}
						// The pager is built only after the whole array parses. If a JSON error
						// occurs, no tabs are built and no goods are requested.
						initpagers();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		}, "http://203.0.113.25:2016/tuyun_api/system", params);
	}

	/**
	 * Posts the mall index query for all types, first page of ten. On success it only reads the
	 * first result object into a local.
	 */
	private void requestShopInfo() {
		showProgress();
		RequestParams params = MyHttpParams
				.setParams("method", "mallindex",
						"cid",
						YingDaConfig.getInstance(Shops2Activity.this)
								.getUserInfo("cid"),
						"custpass",
						YingDaConfig.getInstance(Shops2Activity.this)
								.getUserInfo("password"),
						"type", "all",
						"longitude", MyApplication.LON + "",
						"latitude", MyApplication.LAT + "",
						"distance", "5000",
						"page", "1",
						"pnum", "10");
		MyHttpPost.postHttp(Shops2Activity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData()
								.getString("result")).getJSONArray("result")
								.getJSONObject(0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		}, "http://203.0.113.25:2016/tuyun_api/mall", params);
	}

	/**
	 * Re-fetches the points on every return to this screen, so the detail screen next receives the
	 * current balance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMyCore();
	}

}
