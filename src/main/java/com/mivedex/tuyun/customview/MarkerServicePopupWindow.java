/*
 * Shows a full-screen popup describing one map-marked service from a JSONHomeServiceDetailBean,
 * and lets the user call the merchant, book the service, open its reviews or start turn-by-turn
 * navigation to it. The constructor inflates the layout, binds its views into an Item holder,
 * fills them from the bean and wires every click handler. Booking sends a request tagged with a
 * code that the handler field switches on to process the reply. Navigation runs through
 * routeplanToNavi and DemoRoutePlanListener. Two flags, isclick and isdaohang, block repeat taps
 * until the matching request or route plan completes.
 */
package com.mivedex.tuyun.customview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BNDemoGuideActivity;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.activity.MyServiceDetailActivity;
import com.mivedex.tuyun.activity.PingJiaActivity;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONHomeServiceDetailBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.FilePaths;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义popupwindow，地图标记点/服务
 *
 */
public class MarkerServicePopupWindow extends PopupWindow {
	private View mMenuView;
	private Activity activity;
	/**
	 * Holder whose view fields are filled by ViewUtils.inject in the constructor; all UI access
	 * goes through it.
	 */
	private Item item;

	@SuppressWarnings("deprecation")
	public MarkerServicePopupWindow(final Activity mActivity,
			final JSONHomeServiceDetailBean bean) {
		super(mActivity);
		this.bean=bean;
		this.activity = mActivity;
		item = new Item();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_mapmarkt, null);
		ViewUtils.inject(item, mMenuView);
		// initDirs must run first because it sets mSDCardPath, which initNavi uses for the native
		// library path and SDK root; if the folder cannot be created, the navigation SDK is not
		// initialised here, and the navigate button then does nothing unless the SDK reports
		// itself initialised.
		if (initDirs()) {
			initNavi();
		}
		((BaseActivity)activity).initDialogPb(activity, "路线规划...");
		item.pop_mapmarkt_dianhua.setText(Html.fromHtml("电话："
				+bean.getMphone()));
		// Score, stimes and mtimes are parsed as numbers, so a non-numeric value from the bean
		// throws NumberFormatException here and the popup is never built.
		item.pop_mapmarkt_pingfen.setRating(Float.parseFloat(bean.getScore()));
		item.pop_mapmarkt_renqi.setText("人气：" + bean.getScount());
		// num is the count of remaining free uses and is checked again by the booking button; for
		// example stimes 5 and mtimes 7 gives -2, which the label shows as 0 and which makes
		// booking refuse.
		num=Integer.parseInt(bean.getStimes())-Integer.parseInt(bean.getMtimes());
		item.pop_mapmarkt_cishu.setText("免费次数：" + (num<=0?0:num) + "次");
		item.pop_mapmarkt_dizhi.setText(bean.getMaddress());
		item.pop_mapmarkt_title.setText(bean.getSname());
		Util.getInstance().loadImage("http://203.0.113.1:2015/userfile/default/picture/"+bean.getSlogo(), item.pop_mapmarkt_img, R.drawable.ic_launcher);
		// A notice equal to the literal text "null" is shown as blank.
		item.pop_mapmarkt_xuzhi.setText((bean.getSnotice().equals("null"))?"":bean.getSnotice());
		item.pop_mapmarkt_pinglun.setText("（"+bean.getPj()+"）");
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// When the finger lifts outside the inner popwindow layout's top, bottom, left or
				// right bounds, the popup closes; for example, with a top of 300 a lift at y 120
				// dismisses it. Returning true consumes every touch on the root view.
				int height = item.popwindow.getTop();
				int bottom = item.popwindow.getBottom();
				int left = item.popwindow.getLeft();
				int right = item.popwindow.getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
		item.pop_mapmarkt_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.getInstance().callPhone(bean.getMphone());
			}
		});
		item.pop_mapmarkt_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		item.pop_mapmarkt_yuyue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isclick blocks a second booking while one is in flight; it is reset in the
				// handler on any reply message, or right away when no free uses remain.
				if (isclick) {
					isclick = false;
					if (num > 0) {
						((BaseActivity) activity).showDialogpb();
						RequestParams params = MyHttpParams.setParams("method",
								"serviceorder", "cid", YingDaConfig.getInstance(
										activity).getUserInfo("cid"),
								"custpass", YingDaConfig.getInstance(activity)
										.getUserInfo("password"), "sid",
								bean.getSid());
						// Code.HOME_SERVICE_YUYUE tags this request and is the value the handler
						// switches on to process the reply.
						MyHttpPost.getHttp(activity, handler,
								"http://203.0.113.1:2016/tuyun_api/map",
								params, Code.HOME_SERVICE_YUYUE);
					} else {
						isclick = true;
						Util.getInstance().showMsg("速度有点慢，机会都让别人抢去了");
					}
				}
			}
		});
		item.pop_mapmarkt_pinglun_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, PingJiaActivity.class);
				in.putExtra("id", bean.getSid());
				in.putExtra("type", "服务");
				in.putExtra("score", bean.getScore());
				in.putExtra("num", bean.getPj());
				((BaseActivity)mActivity).startNewActivity(in);
			}
		});
		item.pop_mapmarkt_daohang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Coordinates given as empty text or the literal "null" are rejected before
				// routeplanToNavi would parse them as doubles.
				if (bean.getMlat().length() == 0||bean.getMlat().equals("null")
					||bean.getMlong().length() == 0||bean.getMlong().equals("null")) {
					Util.getInstance().showMsg("商家经纬度获取失败");
				}else {
					if (BaiduNaviManager.isNaviInited()) {
						// isdaohang stays false until DemoRoutePlanListener reports failure, or
						// until four seconds after the jump to the guide screen, so repeated taps
						// start only one route plan.
						if (isdaohang) {
							isdaohang=false;
							//显示对话框
							((BaseActivity)activity).showDialogpb();
							routeplanToNavi(CoordinateType.GCJ02, true);
						}
					}
				}
			}
		});
	}
	JSONHomeServiceDetailBean bean;
	boolean isdaohang=true;
	int num=0;
	boolean isclick = true;
	/**
	 * Handles replies to the booking request; before looking at the message type it closes the
	 * progress dialog and re-enables booking.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			((BaseActivity)activity).dismisDialogPb();
			isclick = true;
			switch (msg.what) {
			case Code.HOME_SERVICE_YUYUE:
				String result = (String) msg.obj;
				JSONBean beans = new JSONBean();
				// When parsing succeeds the reason text is shown; a result code beginning with "1"
				// counts as success, so the popup closes, and a result longer than four characters
				// is passed as the id to MyServiceDetailActivity.
				if (YingDaConfig.getInstance(MyApplication.getInstance()).json(beans,
						result)) {
					Util.getInstance().showMsg(beans.getReason());
					if (beans.getResultcode().startsWith("1")) {
						dismiss();
						if (beans.getResult().length() > 4) {
							((BaseActivity) activity)
									.startNewActivity(new Intent(activity,
											MyServiceDetailActivity.class)
											.putExtra(
													"id",
													beans.getResult()));
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Holder for the popup's views; ViewUtils.inject fills each field from the inflated
	 * pop_mapmarkt layout by its annotated id.
	 */
	public class Item {
		@ViewInject(R.id.pop_mapmarkt_call)
		TextView pop_mapmarkt_call;
		@ViewInject(R.id.pop_mapmarkt_quxiao)
		TextView pop_mapmarkt_quxiao;
		@ViewInject(R.id.pop_mapmarkt_yuyue)
		TextView pop_mapmarkt_yuyue;
		@ViewInject(R.id.pop_mapmarkt_img)
		ImageView pop_mapmarkt_img;
		@ViewInject(R.id.pop_mapmarkt_pingfen)
		RatingBar pop_mapmarkt_pingfen;
		@ViewInject(R.id.pop_mapmarkt_dizhi)
		TextView pop_mapmarkt_dizhi;
		@ViewInject(R.id.pop_mapmarkt_title)
		TextView pop_mapmarkt_title;
		@ViewInject(R.id.pop_mapmarkt_dianhua)
		TextView pop_mapmarkt_dianhua;
		@ViewInject(R.id.pop_mapmarkt_renqi)
		TextView pop_mapmarkt_renqi;
		@ViewInject(R.id.pop_mapmarkt_cishu)
		TextView pop_mapmarkt_cishu;
		@ViewInject(R.id.popwindow)
		LinearLayout popwindow;
		@ViewInject(R.id.pop_mapmarkt_xuzhi)
		TextView pop_mapmarkt_xuzhi;
		@ViewInject(R.id.pop_mapmarkt_pinglun)
		TextView pop_mapmarkt_pinglun;
		@ViewInject(R.id.pop_mapmarkt_pinglun_ll)
		LinearLayout pop_mapmarkt_pinglun_ll;
		@ViewInject(R.id.pop_mapmarkt_daohang)
		ImageView pop_mapmarkt_daohang;
	}
	/**
	 * 发起路线规划的算路操作，传起终点的经纬度。
	 */
	private void routeplanToNavi(CoordinateType coType,boolean flag) {
		// The start is the location stored in MyApplication and the end is the merchant;
		// BNRoutePlanNode takes longitude before latitude, matching the argument order of both
		// calls.
		BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.LON, MyApplication.LAT, MyApplication.ADDRESS,
				null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(bean.getMlong()), Double.parseDouble(bean.getMlat()),
				bean.getMaddress(), null, coType);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The start node is also given to the listener so it can pass it on to the guide
			// activity.
			BaiduNaviManager.getInstance().launchNavigator(activity, list, 1,
					flag, new DemoRoutePlanListener(sNode));
		}
	}

	/**
	 * Receives the route plan outcome from the navigation SDK and either opens BNDemoGuideActivity
	 * or reports failure; in both cases it closes the progress dialog and re-enables the navigate
	 * button, at once on failure or after a delay on success.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			((BaseActivity)activity).dismisDialogPb();
			MyLog.e("路线规划","成功");
			Intent intent = new Intent(activity, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// A one-shot timer restores isdaohang after 4000 ms and then cancels itself, so taps
			// stay ignored while the guide screen opens.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isdaohang =true;
					timer.cancel();
				}
			}, 4000);
		}

		@Override
		public void onRoutePlanFailed() {
			Util.getInstance().showMsg("路径规划失败");
			((BaseActivity)activity).dismisDialogPb();
			isdaohang =true;
		}
	}

	private void initNavi() {
		BaiduNaviManager.getInstance().setNativeLibraryPath(
				mSDCardPath + "/BaiduNaviSDK_SO");
		// Initialises the SDK with mSDCardPath as its root and APP_FOLDER_NAME as the app folder;
		// the listener callbacks ignore every outcome, so readiness is only checked later through
		// isNaviInited.
		BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
					
					@Override
					public void onAuthResult(int status, String msg) {
					}
					
					@Override
					public void initSuccess() {
					}
					
					@Override
					public void initStart() {
					}
					
					@Override
					public void initFailed() {
					}
				} , null);

	}
	/**
	 * Set by initDirs during construction; instance field initialisers run before the constructor
	 * body, so this null assignment does not overwrite it.
	 */
	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "bdnv";
	/**
	 * Makes sure the folder APP_FOLDER_NAME exists under FilePaths.BDNV_PATH, returning false when
	 * mkdirs fails or throws, and true when the folder already exists or was created.
	 */
	private boolean initDirs() {
		mSDCardPath = FilePaths.BDNV_PATH;
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				if (!f.mkdirs()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
