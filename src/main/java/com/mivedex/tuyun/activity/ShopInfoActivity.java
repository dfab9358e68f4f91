/*
 * Shows one shop's details and its products. init fills the header from the JSON passed in the
 * "json" extra and computes the distance from the app's stored location. getMyCore fetches the
 * user's points into myscore, which item clicks forward to GoodInfoActivity. initPages builds a
 * two-page ViewPager, each page holding a list for one isservice value ("1", then "0"). It loads
 * two items per page, and "load more" reloads that page with ten items. Radio buttons and pager
 * are kept in step in both directions, and the pager height grows to the tallest list measured.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MyPagerAdapter;
import com.mivedex.tuyun.adapter.Shoplist2Adapter;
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

/**
 * 商店详细信息Activity
 * 
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.shopinfo_free)
	private RadioButton but1;
	@ViewInject(R.id.shopinfo_jifen)
	private RadioButton but2;
	@ViewInject(R.id.shopinfo_intro)
	private TextView intro;
	@ViewInject(R.id.shopinfo_name)
	private TextView name;
	@ViewInject(R.id.shopinfo_tel)
	private TextView tel;
	@ViewInject(R.id.shopinfo_location)
	private TextView location;
	@ViewInject(R.id.shopinfo_distance)
	private TextView distance;
	@ViewInject(R.id.shopinfo_img)
	private ImageView img;
	@ViewInject(R.id.shops_list2)
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private List<View> datasPages;
	/**
	 * views, lists, adapters and datas share one index: 0 is the first page and 1 the second.
	 */
	private View[] views = new View[2];
	private CustomListView[] lists = new CustomListView[2];
	private List<List<ShopListBean>> datas = new ArrayList<List<ShopListBean>>();
	private Shoplist2Adapter[] adapters = new Shoplist2Adapter[2];
	/**
	 * types[j] is the isservice value sent for page j.
	 */
	private String[] types = new String[] { "1", "0" };
	private String type = "1";
	/**
	 * Shop coordinates parsed in init and used for the distance label.
	 */
	private double lon, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		ViewUtils.inject(this);
		init();
		// Both requests are asynchronous, so myscore can still be 0 if an item is clicked before
		// the points reply arrives.
		getMyCore();
		initPages();
	}

	private void initPages() {
		datasPages = new ArrayList<View>();
		for (int i = 0; i < 2; i++) {
			// Final copy of the loop index, captured by this page's listeners and its request
			// handler.
			final int j = i;
			views[i] = getLayoutInflater().inflate(R.layout.fragment_shopstab, null);
			lists[i] = (CustomListView) views[i].findViewById(R.id.fragment_shopstab_list);
			// The adapter holds this same list, so clearing and refilling it in initDatas and then
			// calling notifyDataSetChanged updates the view.
			datas.add(new ArrayList<ShopListBean>());
			adapters[i] = new Shoplist2Adapter(getApplicationContext(), datas.get(j));
			lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent in = new Intent(ShopInfoActivity.this, GoodInfoActivity.class);
					// Position is reduced by one to index datas; for example, position 1 gives the
					// first bean.
					in.putExtra("id", datas.get(j).get(position - 1).id);
					in.putExtra("score", myscore);
					startNewActivity(in);
				}
			});
			lists[i].setAdapter(adapters[i]);
			lists[i].setOnLoadListener(new CustomListView.OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					type = types[j];
					// Load more asks for page 1 with ten items. The reply replaces the list, and
					// nums of 10 makes the handler remove the footer, so each page expands only
					// once.
					nums[j] = 10;
					initDatas(j);
				}
			});
			datasPages.add(views[i]);
			lists[i].setLoadMoreStyle(getResources().getColor(R.color.lv1), "查看全部产品 ﹀", getResources().getColor(R.color.white));
		}
		pagerAdapter = new MyPagerAdapter(datasPages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Swiping checks the radio that matches the page; the radio clicks in onClick drive the
		// other direction.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int j) {
				if (j == 0) {
					but1.setChecked(true);
					but2.setChecked(false);
				} else {
					but1.setChecked(false);
					but2.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Both pages are requested at once, and each handler dismisses the progress indicator for
		// its reply.
		initDatas(0);
		initDatas(1);
	}

	private void init() {
		String json = getIntent().getStringExtra("json");
		JSONObject obj;
		try {
			// Without a "shoplist" extra the JSON is a full response {"result":[shop,…]}. With it,
			// the JSON is the shop object itself.
			if (!getIntent().hasExtra("shoplist")) {
				obj = new JSONObject(json).getJSONArray("result").getJSONObject(0);
			} else {
				obj = new JSONObject(json);
			}
			intro.setText(obj.getString("mintroduction"));
			name.setText(obj.getString("mname"));
			// The logo URL is a fixed picture path plus mlogo, with ic_launcher shown as the
			// fallback.
			Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/" + obj.getString("mlogo"), img, R.drawable.ic_launcher);
			tel.setText(obj.getString("mphone"));
			location.setText(obj.getString("maddress"));
			lon = Double.parseDouble(obj.getString("mlongitude"));
			lat = Double.parseDouble(obj.getString("mlatitude"));
			// The result of calculate is divided by 1000 and truncated for display; for example,
			// 2500 becomes 2.5 and is shown as "2km".
			double dis = Util.calculate(lat, lon, MyApplication.LAT, MyApplication.LON) / 1000d;
			// Values that truncate to 0 leave the label as laid out; for example, 800 gives 0.8,
			// which becomes 0.
			if ((int)dis!=0) {
				distance.setText("距离：" + (int) dis + "km");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * pages stays 1. nums starts at two items per page and becomes 10 after load more.
	 */
	private int[] pages = { 1, 1 };
	private int[] nums = { 2, 2 };

	/*
	 * 获取商家的商品列表
	 */
	int listViewHeight = 0;
	private void initDatas(final int j) {
		showProgress();
		RequestParams params = MyHttpParams.setParams("method", "mercproclist", "cid", YingDaConfig.getInstance(this).getUserInfo("cid"), "custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"), "mid", getIntent().getStringExtra("id"), "isservice", types[j], "page",
				pages[j] + "", "pnum", nums[j] + "");
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				// Called before the switch so the load-more footer resets on failures too.
				lists[j].onLoadMoreComplete();
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						// Ten items means this reply answers a load-more, so the footer is
						// removed.
						if (nums[j] == 10) {
							lists[j].removeLoadMore();
						}
						// Clearing first makes each reply replace the page's contents instead of
						// appending to them.
						datas.get(j).clear();
						JSONArray arr = obj.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj2 = arr.getJSONObject(i);
							ShopListBean bean = new ShopListBean();
							bean.id = obj2.getString("sid");
							bean.imgUrl = obj2.getString("simg1");
							bean.code = obj2.getInt("score");
							bean.name = obj2.getString("sname");
							bean.renqi = obj2.getInt("scount") + "";
							bean.context = obj2.getString("stypename");
							datas.get(j).add(bean);
						}
						adapters[j].notifyDataSetChanged();
						// Taking the maximum keeps the pager tall enough for the taller of the two
						// lists, whichever reply arrives last.
						listViewHeight = Math.max(Util.getInstance().setListViewHeightBasedOnChildren1(lists[j]), listViewHeight);
						ViewGroup.LayoutParams params = viewPager.getLayoutParams();
						params.height = listViewHeight;
						viewPager.setLayoutParams(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/mall", params);
	}

	@OnClick({ R.id.shopinfo_back, R.id.shopinfo_free, R.id.shopinfo_jifen })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopinfo_back:
			finishSelf();
			break;
		case R.id.shopinfo_free:
			// Selecting a page here also fires onPageSelected, which re-checks the matching radio.
			viewPager.setCurrentItem(0);
			break;
		case R.id.shopinfo_jifen:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads "integral" from the first result element into myscore, without showing a progress
	 * indicator. A failed or unparsable reply leaves myscore unchanged.
	 */
	private void getMyCore() {
		RequestParams params = MyHttpParams.setParams("method", "intetoday", "cid", YingDaConfig.getInstance(this).getUserInfo("cid"), "custpass",
				YingDaConfig.getInstance(this).getUserInfo("password"));
		MyHttpPost.postHttp(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Code.SUCCEED:
					JSONObject obj2;
					try {
						obj2 = new JSONObject(msg.getData().getString("result")).getJSONArray("result").getJSONObject(0);
						myscore = obj2.getInt("integral");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			};
		}, "http://203.0.113.10:2016/tuyun_api/member", params);
	}

	/**
	 * Stays 0 until getMyCore succeeds and is passed as the "score" extra on item clicks.
	 */
	int myscore = 0;

}
