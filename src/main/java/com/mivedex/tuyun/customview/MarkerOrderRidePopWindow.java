/*
 * Shows a full-screen popup with a shared-ride order: start and end points, passenger name and
 * count, departure time, phone and message, all copied from the bean passed to the constructor.
 * The call button dials the phone, and the order button posts a claim for the ride. The Handler
 * processes the reply: it hides the busy dialog, shows the server's reason and, on success, closes
 * the popup and may open a detail screen. The isclick flag is shared between the button and the
 * Handler, so only one claim can be pending.
 */
package com.mivedex.tuyun.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.activity.MyServiceDetail3Activity;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONHomeOrderRideDetailBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

/**
 * 地图点标记后弹出的 上 小窗口 拼坐
 * 
 * 
 */
public class MarkerOrderRidePopWindow extends PopupWindow {

	private Activity activity;
	private Item item;
	/**
	 * Cleared when a claim is sent and restored by the Handler on any reply, so repeated taps send
	 * no duplicate requests.
	 */
	private boolean	isclick	= true;

	/**
	 * The activity is cast to BaseActivity for the busy dialog and navigation, so it must be one.
	 */
	@SuppressWarnings("deprecation")
	public MarkerOrderRidePopWindow(Activity mActivity, final JSONHomeOrderRideDetailBean bean) {
		super(mActivity);
		activity = mActivity;
		((BaseActivity) activity).initDialogPb(mActivity, "正在抢单...");
		item = new Item();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_marker_order_ride, null);
		// Fills the Item fields from the inflated layout; all of them are dereferenced below, so
		// each id must exist there.
		ViewUtils.inject(item, mMenuView);

		item.marker_order_ride_title.setText(R.string.tuyunshunfeng);
		item.marker_order_ride_qidian.setText(bean.getRsaddress());
		item.marker_order_ride_zhongdian.setText(bean.getReaddress());
		item.marker_order_ride_personname.setText(bean.getRname());
		item.marker_order_ride_personnum.setText(bean.getRrenshu());
		item.marker_order_ride_time.setText(bean.getRcartime());
		item.marker_order_ride_phone.setText(bean.getRphone());
		item.marker_order_ride_marker.setText(bean.getRmessae());

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// The touch point is checked against the inner popwindow panel's edges; a release
			// outside them closes the popup, and every touch is consumed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = item.popwindow.getTop();
				int bottom = item.popwindow.getBottom();
				int left = item.popwindow.getLeft();
				int right = item.popwindow.getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
		item.marker_order_ride_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		item.call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.getInstance().callPhone(bean.getRphone());
			}
		});
		
		item.marker_order_ride_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a claim is already pending, the tap is ignored until the Handler resets the
				// flag.
				if (isclick) {
					isclick = false;
					((BaseActivity) activity).showDialogpb();
					// Sends the stored user id and password with the ride id in the rid field.
					RequestParams params = MyHttpParams.setParams("method", "rideorder", "cid", YingDaConfig.getInstance(activity).getUserInfo("cid"), "custpass",
																				 YingDaConfig.getInstance(activity).getUserInfo("password"), "rid", bean.getRid());
					// The reply arrives on handler tagged HOME_ORDER_RIDE_ORDER.
					MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params, Code.HOME_ORDER_RIDE_ORDER);
				}
			}
		});
	}

	/**
	 * Assigned in the constructor; declaring it after the constructor changes nothing.
	 */
	private View	mMenuView;

	private class Item {
		@ViewInject (R.id.marker_order_ride_cancel)
		TextView		marker_order_ride_cancel;
		@ViewInject (R.id.marker_order_ride_title)
		TextView		marker_order_ride_title;// 拼坐发车
		@ViewInject (R.id.marker_order_ride_qidian)
		TextView		marker_order_ride_qidian;// 起点
		@ViewInject (R.id.marker_order_ride_zhongdian)
		TextView		marker_order_ride_zhongdian;
		@ViewInject (R.id.marker_order_ride_personname)
		TextView		marker_order_ride_personname;// 姓名
		@ViewInject (R.id.marker_order_ride_personnum)
		TextView		marker_order_ride_personnum;// 人数
		@ViewInject (R.id.marker_order_ride_time)
		TextView		marker_order_ride_time;// 发车时间
		@ViewInject (R.id.marker_order_ride_phone)
		TextView		marker_order_ride_phone;// 联系电话
		@ViewInject (R.id.marker_order_ride_marker)
		TextView		marker_order_ride_marker;// 订单留言
		@ViewInject (R.id.marker_order_ride_order)
		TextView		marker_order_ride_order;
		@ViewInject (R.id.popwindow)
		LinearLayout	popwindow;
		@ViewInject (R.id.call)
		TextView		call;
	}
	
	/**
	 * Created during instance initialisation, before the constructor body runs, and bound to that
	 * thread's looper.
	 */
	Handler	handler	= new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((BaseActivity) activity).dismisDialogPb();
			// Any reply re-enables the order button, whether it succeeds, fails or is not handled.
			isclick = true;
			switch (msg.what) {
			case Code.HOME_ORDER_RIDE_ORDER:
				String json = (String) msg.obj;
				JSONBean bean = new JSONBean();
				// Only a reply that parses shows its reason; anything else is silently dropped.
				if (YingDaConfig.getInstance(MyApplication.getInstance()).json(bean, json)) {
					Util.getInstance().showMsg(bean.getReason());
					// A result code beginning with "1" means success and closes the popup.
					if (bean.getResultcode().startsWith("1")) {
						dismiss();
						// A result longer than four characters is passed as the id to the ride
						// detail screen; for example, "20001" opens it and "ok" does not.
						if(bean.getResult().length() > 4){
							((BaseActivity) activity).startNewActivity(new Intent(activity, MyServiceDetail3Activity.class).putExtra("id",bean.getResult()+""));
						}
					}
				}
				break;
			}
		}
	};
}
