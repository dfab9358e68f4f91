/*
 * Shows a map of either nearby services or open help and ride orders, chosen by
 * YingDaConfig.STATE_ORDER, and opens a detail popup when a marker's info window is tapped. Each
 * request goes out through MyHttpPost with a message code, and the one Handler parses the JSON
 * reply for that code, refills the shared lists list, list_help or list_ride, and redraws the
 * markers. A marker's z-index encodes its kind and its position in the matching list (10+i for
 * services, 1000+i for help orders, 10000+i for ride orders), and the marker click listener
 * decodes it back. Location updates recenter the map once after each locate request and refetch
 * services after a move of more than 1000 metres, while in order mode a Timer refreshes orders
 * every two minutes. onAttach must run before anything uses activity, and onActivityCreated must
 * run before any reply arrives, since it creates the lists and icons.
 */
package com.mivedex.tuyun.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HomeActivity;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONHomeOrderHelpBean;
import com.mivedex.tuyun.bean.JSONHomeOrderHelpDetailBean;
import com.mivedex.tuyun.bean.JSONHomeOrderListBean;
import com.mivedex.tuyun.bean.JSONHomeOrderRideBean;
import com.mivedex.tuyun.bean.JSONHomeOrderRideDetailBean;
import com.mivedex.tuyun.bean.JSONHomeServiceDetailBean;
import com.mivedex.tuyun.bean.JSONHomeServiceListBean;
import com.mivedex.tuyun.customview.MarkerOrderHelpPopWindow;
import com.mivedex.tuyun.customview.MarkerOrderRidePopWindow;
import com.mivedex.tuyun.customview.MarkerServicePopupWindow;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyApplication.MyLocListener;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeRightMapFragment extends Fragment implements
		MyLocListener, OnMapLoadedCallback {

	HomeActivity activity;
	BaiduMap mBaiduMap;
	/**
	 * When true, the next location fix recenters the map and is not used for the distance check;
	 * the locate button, getZhouBianData and startSearch set it again.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	@ViewInject(R.id.mapview)
	MapView mMapView;
	@ViewInject(R.id.mapbig)
	TextView mapbig;
	@ViewInject(R.id.mapsmall)
	TextView mapsmall;
	@ViewInject(R.id.mapdingwei)
	ImageView mapdingwei;

	/**
	 * These three are only defaults; onActivityCreated replaces them with the map's own levels.
	 */
	private float maxzoom = 20;
	private float minzoom = 3;
	private float zoom = 14;

	private InfoWindow mInfoWindow;

	private List<BitmapDescriptor> list_icons = new ArrayList<BitmapDescriptor>();
	BitmapDescriptor bt_icon_help = null;
	BitmapDescriptor bt_icon_car = null;
	/**
	 * Offset handed to every InfoWindow; onActivityCreated replaces it with 50dp converted to
	 * pixels and negated.
	 */
	private int markt_Y = -75;
	/**
	 * Together with popisloading this throttles detail requests: a tap is ignored within 1000 ms
	 * of the last accepted one or while popisloading is set, and popisloading is dropped once 5000
	 * ms have passed. Example: a tap at t=0 is accepted, one at t=800 is ignored, and one at
	 * t=1500 goes through once the reply has cleared the flag.
	 */
	private long lasttime = 0;
	private boolean popisloading = false;
	/**
	 * Service-type filter sent as stypeid; it stays "all" until addMarker changes it.
	 */
	String typeid = "all";
	/**
	 * Non-null exactly while the periodic order refresh is scheduled.
	 */
	private Timer timer_order = null;
	/**
	 * Posts the method name, the user's cid and password, and one key/value pair; the reply comes
	 * back to handler under code, which also hides the progress shown here.
	 */
	private void getDetail(String method, String key, String value, final int code) {
		activity.showProgress();
		RequestParams params = MyHttpParams.setParams("method", method, "cid",
				YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(activity).getUserInfo("password"),
				key, value);
		MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params,
				code);
	}

	/**
	 * Every message, including the timer tick, first hides the progress indicator and clears
	 * popisloading before the switch on msg.what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity.disMissProgress();
			popisloading = false;
			switch (msg.what) {
			case Code.HOME_SERVICE_LIST:
				String json_service = (String) msg.obj;
				JSONBean bean_service = new JSONBean();
				if (YingDaConfig.getInstance(activity).json(bean_service,
						json_service)) {
					// Only result codes starting with "1" count as success; on any other code the
					// current service list and markers stay as they are.
					if (bean_service.getResultcode().startsWith("1")) {
						// The list is cleared before parsing because json fills the given list,
						// and addMarkerToMap then clears the map before drawing the new entries.
						list.clear();
						if (YingDaConfig.getInstance(activity).json(list,
								bean_service.getResult(),
								new JSONHomeServiceListBean())) {
							addMarkerToMap();
						}
					}
				}
				break;
			case Code.HOME_ORDER_LIST:
				String json_order = (String) msg.obj;
				JSONBean bean_order = new JSONBean();
				if (YingDaConfig.getInstance(activity).json(bean_order,
						json_order)) {
					// The order reply carries a list whose first entry holds the help and ride
					// arrays as nested JSON; only that first entry is read.
					List<JSONHomeOrderListBean> list_list = new ArrayList<JSONHomeOrderListBean>();
					if (YingDaConfig.getInstance(activity).json(list_list,
							bean_order.getResult(),
							new JSONHomeOrderListBean())) {
						list_help.clear();
						list_ride.clear();
						// The two parse results are not checked; addOrderMarker draws whatever
						// each list holds afterwards.
						YingDaConfig.getInstance(activity).json(list_help,
								list_list.get(0).getHelpservice(),
								new JSONHomeOrderHelpBean());
						YingDaConfig.getInstance(activity).json(list_ride,
								list_list.get(0).getRideservice(),
								new JSONHomeOrderRideBean());
						addOrderMarker();
					}
				}
				break;
			case Code.HOME_SERVICE_DETAIL:
				String json_detail = (String) msg.obj;
				JSONBean bean_detail = new JSONBean();
				if (YingDaConfig.getInstance(activity).json(bean_detail,
						json_detail)) {
					if (bean_detail.getResultcode().startsWith("1")) {
						List<JSONHomeServiceDetailBean> list = new ArrayList<JSONHomeServiceDetailBean>();
						if (YingDaConfig.getInstance(activity).json(list,
								bean_detail.getResult(),
								new JSONHomeServiceDetailBean())) {
							// A new popup is built for each reply and anchored at the bottom
							// centre of the map view.
							MarkerServicePopupWindow pop = new MarkerServicePopupWindow(
									activity, list.get(0));
							pop.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					} else {
						Util.getInstance().showMsg(
								bean_detail.getReason() + "");
					}
				}
				break;
			case Code.HOME_ORDER_HELP_DETAIL:
				String json_help = (String) msg.obj;
				JSONBean bean_help = new JSONBean();
				if (YingDaConfig.getInstance(activity).json(bean_help,
						json_help)) {
					List<JSONHomeOrderHelpDetailBean> list = new ArrayList<JSONHomeOrderHelpDetailBean>();
					if (YingDaConfig.getInstance(activity).json(list,
							bean_help.getResult(),
							new JSONHomeOrderHelpDetailBean())) {
						MarkerOrderHelpPopWindow pop = new MarkerOrderHelpPopWindow(
								activity, list.get(0));
						pop.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
				break;
			case Code.HOME_ORDER_RIDE_DETAIL:
				String json_ride = (String) msg.obj;
				JSONBean bean_ride = new JSONBean();
				if (YingDaConfig.getInstance(activity).json(bean_ride,
						json_ride)) {
					List<JSONHomeOrderRideDetailBean> list = new ArrayList<JSONHomeOrderRideDetailBean>();
					if (YingDaConfig.getInstance(activity).json(list,
							bean_ride.getResult(),
							new JSONHomeOrderRideDetailBean())) {
						MarkerOrderRidePopWindow pop = new MarkerOrderRidePopWindow(
								activity, list.get(0));
						pop.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
				break;
			// Posted by the timer from startOrder. The short class name of the task's top activity
			// has its dots removed, so ".activity.HomeActivity" becomes "activityHomeActivity";
			// orders are refreshed only when that activity is on top.
			case 12300:
				ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = cn.getShortClassName().replace(".", "")
						.trim();
				if (name.equals("activityHomeActivity"))
					getOrderData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds the views of the service info window, filled by ViewUtils.inject; one instance is
	 * reused for every service marker.
	 */
	public class ItemService {
		@ViewInject(R.id.marker_img)
		ImageView marker_img;
		@ViewInject(R.id.marker_title)
		TextView marker_title;
		@ViewInject(R.id.marker_pingfen)
		RatingBar marker_pingfen;
		@ViewInject(R.id.marker_price)
		TextView marker_price;
		@ViewInject(R.id.marker_address)
		TextView marker_address;
		@ViewInject(R.id.marker_service_ll)
		RelativeLayout marker_service_ll;
	}

	/**
	 * Holds the views of the order info window; the same instance serves both help and ride
	 * markers.
	 */
	public class ItemOrderHelp {
		@ViewInject(R.id.marker_order_help_title)
		TextView marker_order_help_title;
		@ViewInject(R.id.marker_order_help_address)
		TextView marker_order_help_address;
		@ViewInject(R.id.marker_order_help_person)
		TextView marker_order_help_person;
		@ViewInject(R.id.marker_order_help_title2)
		TextView helpType;
		@ViewInject(R.id.marker_order_help_ll)
		LinearLayout marker_order_help_ll;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeActivity, or this cast throws ClassCastException.
		this.activity = (HomeActivity) activity;
	}

	/**
	 * These are raw lists: list holds JSONHomeServiceListBean, list_help holds
	 * JSONHomeOrderHelpBean and list_ride holds JSONHomeOrderRideBean, and each index matches the
	 * marker z-index minus its offset.
	 */
	List list;
	List list_help;
	List list_ride;
	/**
	 * Drawn left of the ride addresses in the order info window; their bounds are set once in
	 * onActivityCreated.
	 */
	private Drawable start_drawable;
	private Drawable end_drawable;
	/**
	 * Inflated on first use and then reused, so each rebinding overwrites the previous marker's
	 * text and click listener.
	 */
	private View mMarkerView, orderHelpView, orderRideView;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_home_right_map, null);
		ViewUtils.inject(this, v);

		// Must follow inject, because addMapTouch reads mMapView.
		addMapTouch();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		markt_Y = -Util.getInstance().dip2px(activity, 50);
		list = new ArrayList();
		list_help = new ArrayList();
		list_ride = new ArrayList();
		// activity.getTypePos picks an icon by index, so it must return a value from 0 to 3 for
		// these four icons or for the set given to changeMapTag.
		list_icons.add(BitmapDescriptorFactory.fromResource(R.drawable.home_icon1));
		list_icons.add(BitmapDescriptorFactory.fromResource(R.drawable.home_icon2));
		list_icons.add(BitmapDescriptorFactory.fromResource(R.drawable.home_icon3));
		list_icons.add(BitmapDescriptorFactory.fromResource(R.drawable.home_icon4));
		start_drawable = activity.getResources().getDrawable(R.drawable.sf_qi);
		end_drawable = activity.getResources().getDrawable(R.drawable.sf_zhong);
		start_drawable.setBounds(0, 0, start_drawable.getMinimumWidth(),
				start_drawable.getMinimumHeight());
		end_drawable.setBounds(0, 0, end_drawable.getMinimumWidth(),
				end_drawable.getMinimumHeight());
		bt_icon_help = BitmapDescriptorFactory.fromResource(R.drawable.jd_tc);
		bt_icon_car = BitmapDescriptorFactory.fromResource(R.drawable.jd_sf);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(this);

		// The real limits replace the defaults so the zoom buttons disable themselves at the map's
		// true bounds.
		maxzoom = mBaiduMap.getMaxZoomLevel();
		minzoom = mBaiduMap.getMinZoomLevel();
		zoom = mBaiduMap.getMapStatus().zoom;

		mMapView.showZoomControls(false);

		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
		mBaiduMap.setMyLocationEnabled(true);
		// Registers this fragment so its onLocation receives the location fixes.
		MyApplication.getInstance().startLocation(this);

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Switching back to FOLLOWING makes the map track the user again; the marker click
				// sets NORMAL so the map stays on the tapped marker.
				mBaiduMap.hideInfoWindow();
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								LocationMode.FOLLOWING, true, null));
			}
		});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								LocationMode.NORMAL, true, null));
				int index = marker.getZIndex();
				MyLog.e("marker图层", String.valueOf(index));
				// STATE_ORDER tells which kind of markers is on the map, and so which z-index
				// ranges to expect.
				if (YingDaConfig.STATE_ORDER) {
					ItemOrderHelp item_orderhelp;
					if (orderHelpView == null) {
						item_orderhelp = new ItemOrderHelp();
						orderHelpView = inflater
								.inflate(
										R.layout.fragment_home_right_map_marker_orderhelpview,
										null);
						ViewUtils.inject(item_orderhelp, orderHelpView);
						orderHelpView.setTag(item_orderhelp);
					} else {
						item_orderhelp = (ItemOrderHelp) orderHelpView.getTag();
					}
					// Example: z-index 1002 selects list_help.get(2); anything outside the range
					// is not a help marker.
					if (index >= 1000 && index < (1000 + list_help.size())) {
						final JSONHomeOrderHelpBean bean = (JSONHomeOrderHelpBean) list_help
								.get(index - 1000);
						if (bean == null)
							return false;
						item_orderhelp.marker_order_help_address.setText(bean
								.getHaddress());
						// The drawables are cleared because the ride branch sets them on this same
						// reused view.
						item_orderhelp.marker_order_help_address
								.setCompoundDrawables(null, null, null, null);
						item_orderhelp.marker_order_help_title.setText(bean
								.getHtype());
						item_orderhelp.marker_order_help_person
								.setCompoundDrawables(null, null, null, null);
						item_orderhelp.marker_order_help_person.setText("联系人："
								+ bean.getHname());
						item_orderhelp.marker_order_help_title
								.setText(R.string.zaixianqiuzhu);
						item_orderhelp.helpType.setText(bean.getHtypename());
						item_orderhelp.marker_order_help_ll
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (System.currentTimeMillis()
												- lasttime > 5000) {
											popisloading = false;
										}
										if (System.currentTimeMillis()
												- lasttime > 1000
												&& !popisloading) {
											popisloading = true;
											lasttime = System
													.currentTimeMillis();
											getDetail("helpservice", "hid",
													bean.getHid(), Code.HOME_ORDER_HELP_DETAIL);

										}
									}
								});

					} else if (index >= 10000
							&& index < (10000 + list_ride.size())) {
						// Example: z-index 10003 selects list_ride.get(3).
						final JSONHomeOrderRideBean bean = (JSONHomeOrderRideBean) list_ride
								.get(index - 10000);
						if (bean == null)
							return false;
						// For a ride the first row shows the end address with the end icon and the
						// second row shows the start address with the start icon.
						item_orderhelp.marker_order_help_address.setText(bean
								.getReaddress());
						item_orderhelp.marker_order_help_address
								.setCompoundDrawables(end_drawable, null, null,
										null);
						item_orderhelp.marker_order_help_person.setText(bean
								.getRsaddress());
						item_orderhelp.marker_order_help_person
								.setCompoundDrawables(start_drawable, null,
										null, null);
						item_orderhelp.marker_order_help_title
								.setText(R.string.tuyunshunfeng);
						orderHelpView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (System.currentTimeMillis()
										- lasttime > 5000) {
									popisloading = false;
								}
								if (System.currentTimeMillis()
										- lasttime > 1000
										&& !popisloading) {
									lasttime = System.currentTimeMillis();
									getDetail("rideservice", "rid",
											bean.getRid(), Code.HOME_ORDER_RIDE_DETAIL);
								}
							}
						});
					} else {
						// An unknown z-index is not consumed, so the map keeps its default
						// handling.
						return false;
					}
					mInfoWindow = new InfoWindow(orderHelpView,
							marker.getPosition(), markt_Y);
				} else {
					// Service markers use i+10, so z-index 12 maps to list index 2.
					index = index - 10;
					if (index < 0 || index >= list.size())
						return false;
					JSONHomeServiceListBean bean = (JSONHomeServiceListBean) list
							.get(index);
					if (bean == null)
						return false;
					addMarkPopServer(bean);
					mInfoWindow = new InfoWindow(mMarkerView,
							marker.getPosition(), markt_Y);
				}
				// The window is shown and the map pans to the marker; returning true consumes the
				// click.
				mBaiduMap.showInfoWindow(mInfoWindow);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(marker.getPosition()));
				return true;
			}
		});
	}

	/**
	 * Fills the shared service view from bean and rebinds its click listener so a tap fetches
	 * details for this bean's sid; the view holder is kept as the tag of mMapView and read back
	 * from there on later calls.
	 */
	public void addMarkPopServer(final JSONHomeServiceListBean bean) {
		ItemService item;
		if (mMarkerView == null) {
			item = new ItemService();
			mMarkerView = inflater.inflate(
					R.layout.fragment_home_right_map_marker_serviceview, null);
			ViewUtils.inject(item, mMarkerView);
			mMapView.setTag(item);
		} else {
			item = (ItemService) mMapView.getTag();
		}
		// The logo is loaded by file name from the bean, with the launcher icon as fallback.
		Util.getInstance().loadImage(
				"http://203.0.113.25:2015/userfile/default/picture/" + bean.getSlogo(),
				item.marker_img, R.drawable.ic_launcher);
		item.marker_address.setText(bean.getMaddress());
		item.marker_price.setText(Html.fromHtml("人气：<font color=#ED5046>"
				+ bean.getScount() + "</font>"));
		item.marker_title.setText(bean.getSname());
		// The score must be a numeric string, since Float.parseFloat throws on anything else, null
		// included.
		item.marker_pingfen.setRating(Float.parseFloat(bean.getScore()));
		mMarkerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lasttime > 5000) {
					popisloading = false;
				}
				if (System.currentTimeMillis() - lasttime > 1000 && !popisloading) {
					lasttime = System.currentTimeMillis();
					getDetail("servicedetails", "sid", bean.getSid(), Code.HOME_SERVICE_DETAIL);
				}
			}
		});
	}

	/**
	 * True until the first location fix; after that getZhouBianData and startSearch also start a
	 * new locate.
	 */
	private boolean first = true;

	/**
	 * Runs only when YingDaConfig.ICON_IS_OK is set. It stops the order timer, since services are
	 * shown now, and requests page 1 with 10 entries within 5000 m of MyApplication.LON/LAT as
	 * they stand at the call, not of the fix just requested.
	 */
	public void getZhouBianData() {
		if (YingDaConfig.ICON_IS_OK) {
			activity.showProgress();
			if (!first) {
				isFirstLoc = true;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
				MyApplication.getInstance().startLocation();
			}
			stopOrder();
			RequestParams params = MyHttpParams.setParams("method",
					"servicelist", "cid",
					YingDaConfig.getInstance(activity).getUserInfo("cid"),
					"custpass",
					YingDaConfig.getInstance(activity).getUserInfo("password"),
					"stypeid", typeid,
					"longitude", MyApplication.LON + "", "latitude", MyApplication.LAT + "",
					"distance", "5000", "page", "1", "pnum", "10");
			MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params,
					Code.HOME_SERVICE_LIST);
		}
	}

	/**
	 * Sends no progress indicator, because the timer calls it in the background; the coordinates
	 * go under the hlongitude and hlatitude keys.
	 */
	public void getOrderData() {
		RequestParams params = MyHttpParams.setParams("method",
				"orderlist", "cid",
				YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(activity).getUserInfo("password"),
				"hlongitude", MyApplication.LON + "", "hlatitude", MyApplication.LAT + "",
				"distance", "5000", "page", "1", "pnum", "10");
		MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params,
				Code.HOME_ORDER_LIST);
	}

	/**
	 * The null check prevents a second timer. The first tick fires at once and then every 120000
	 * ms (two minutes); the timer thread only posts a message, and the work runs in handler.
	 */
	public void startOrder() {
		if (timer_order == null) {
			timer_order = new Timer();
			timer_order.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(12300);
				}
			}, 0L, 120000L);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is nulled and startOrder builds a
	 * new one.
	 */
	public void stopOrder() {
		if (timer_order != null) {
			timer_order.cancel();
			timer_order = null;
		}
	}

	/**
	 * Stores the type filter and then refetches services with it.
	 */
	public void addMarker(String type) {
		typeid = type;
		getZhouBianData();
	}

	/**
	 * Clearing the map also removes any order markers. A null bean is skipped without shifting i,
	 * so every z-index still matches its list position.
	 */
	private void addMarkerToMap() {
		mBaiduMap.clear();
		for (int i = 0; i < list.size(); i++) {
			JSONHomeServiceListBean bean = (JSONHomeServiceListBean) list.get(i);
			if (bean == null)
				continue;
			LatLng ll = new LatLng(Double.parseDouble(bean.getMlat()),
					Double.parseDouble(bean.getMlong()));
			OverlayOptions oo = new MarkerOptions().position(ll)
					.icon(list_icons.get(activity.getTypePos(bean.getStid())))
					.zIndex(i + 10);
			mBaiduMap.addOverlay(oo);
			// Only the first entry gets the info window and the pan; if that entry is null, none
			// is shown.
			if (i == 0) {
				addMarkPopServer(bean);
				mInfoWindow = new InfoWindow(mMarkerView, ll, markt_Y);
				mBaiduMap.showInfoWindow(mInfoWindow);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(ll));
			}
		}
	}

	/**
	 * Help markers start at 1000 and ride markers at 10000, so the two ranges stay apart while
	 * list_help has fewer than 9000 entries.
	 */
	private void addOrderMarker() {
		mBaiduMap.clear();
		for (int i = 0; i < list_help.size(); i++) {
			JSONHomeOrderHelpBean bean = (JSONHomeOrderHelpBean) list_help
					.get(i);
			if (bean == null)
				continue;
			LatLng ll = new LatLng(Double.parseDouble(bean.getHlatitude()),
					Double.parseDouble(bean.getHlongitude()));
			OverlayOptions oo = new MarkerOptions().position(ll)
					.icon(bt_icon_help).zIndex(i + 1000);
			mBaiduMap.addOverlay(oo);
		}
		for (int i = 0; i < list_ride.size(); i++) {
			JSONHomeOrderRideBean bean = (JSONHomeOrderRideBean) list_ride
					.get(i);
			if (bean == null)
				continue;
			LatLng ll = new LatLng(Double.parseDouble(bean.getRslatitude()),
					Double.parseDouble(bean.getRslongitude()));
			OverlayOptions oo = new MarkerOptions().position(ll)
					.icon(bt_icon_car).zIndex(i + 10000);
			mBaiduMap.addOverlay(oo);
		}
	}

	private double last_lat = 0, last_lon = 0;
	/**
	 * Position of the last service refetch; it is set on the first fix only and moves on each
	 * refetch.
	 */
	private LatLng last_latlng;

	private LatLng now_latlng;

	@Override
	public void onLocation(BDLocation location) {
		// mMapView is null until onCreateView has injected it, so early fixes are dropped.
		if (location == null || mMapView == null)
			return;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		if (mBaiduMap != null) {
			if (locData != null)
				mBaiduMap.setMyLocationData(locData);
		}

		// Only the first fix after a locate request recenters the map, and only the very first fix
		// sets the reference point.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (first) {
				first = false;
				last_latlng = ll;
			}
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		} else {
			now_latlng = new LatLng(
					location.getLatitude(), location.getLongitude());
			// DistanceUtil returns metres. Example: a fix 1200 m from last_latlng becomes the new
			// reference and refetches services, while one 800 m away does nothing; in order mode
			// only the reference moves.
			if (DistanceUtil.getDistance(last_latlng, now_latlng) > 1000) {
				last_latlng = now_latlng;
				if (!YingDaConfig.STATE_ORDER) {
					getZhouBianData();
				}
			}
		}
	}

	@OnClick({ R.id.mapdingwei, R.id.mapbig, R.id.mapsmall })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapdingwei:
			// Setting isFirstLoc makes the next fix recenter the map.
			isFirstLoc = true;
			MyApplication.getInstance().startLocation();
			Util.getInstance().showMsg("正在定位...");
			break;
		case R.id.mapbig:
			// Zooming either way re-enables the opposite button; a button is disabled once the
			// zoom reaches the map's limit.
			mapsmall.setEnabled(true);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			if (mBaiduMap.getMapStatus().zoom >= maxzoom) {
				mapbig.setEnabled(false);
				Util.getInstance().showMsg("已缩放至最大级别");
			}
			break;
		case R.id.mapsmall:
			mapbig.setEnabled(true);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			if (mBaiduMap.getMapStatus().zoom <= minzoom) {
				mapsmall.setEnabled(false);
				Util.getInstance().showMsg("已缩放至最小级别");
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void addMapTouch() {
		View v = mMapView.getChildAt(0);
			v.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						activity.xcSlideMenu.requestDisallowInterceptTouchEvent(false);
					} else {
						activity.xcSlideMenu.requestDisallowInterceptTouchEvent(true);
					}
					return false;
				}
			});
	}

	@Override
	public void onPause() {
		// The MapView lifecycle calls are forwarded, as the Baidu map SDK requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		// null goes to startLocation in place of this fragment, the listener registered in
		// onActivityCreated.
		MyApplication.getInstance().startLocation(null);
		// Stopping the timer keeps further ticks from reaching handler after destroy.
		stopOrder();
		super.onDestroy();
	}

	/**
	 * 地图加载完毕回调
	 */
	@Override
	public void onMapLoaded() {
		// The measured height is used, which is known once the map has loaded; the scale sits 10
		// px from the left and 90dp above the bottom.
		mMapView.setScaleControlPosition(new Point(10, mMapView
				.getMeasuredHeight()
				- Util.getInstance().dip2px(activity, 90)));
	}

	/**
	 * 搜索
	 */
	public void startSearch(String name) {
		// Works like getZhouBianData but searches by name within 50000 m and ignores typeid; the
		// reply reuses HOME_SERVICE_LIST, so the results replace the service markers.
		if (YingDaConfig.ICON_IS_OK) {
			activity.showProgress();
			if (!first) {
				isFirstLoc = true;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
				MyApplication.getInstance().startLocation();
			}
			stopOrder();
			RequestParams params = MyHttpParams.setParams("method",
					"servicefind", "cid",
					YingDaConfig.getInstance(activity).getUserInfo("cid"),
					"custpass",
					YingDaConfig.getInstance(activity).getUserInfo("password"),
					"queryterm", name, "longitude",
					MyApplication.LON + "", "latitude",
					MyApplication.LAT + "", "distance",
					"50000", "page", "1", "pnum", "10");
			MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params,
					Code.HOME_SERVICE_LIST);
		}
	}

	/**
	 * 更换图标
	 */
	public void changeMapTag(List<Bitmap> icons) {
		// The new icons must follow the order getTypePos expects. Markers already on the map keep
		// their old icons until addMarkerToMap runs again.
		list_icons.clear();
		for (int i = 0; i < icons.size(); i++) {
			list_icons.add(BitmapDescriptorFactory.fromBitmap(icons.get(i)));
		}
	}
	
}
