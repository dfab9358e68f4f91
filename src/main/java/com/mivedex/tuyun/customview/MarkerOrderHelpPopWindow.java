/*
 * Shows a full-screen popup with the details of one help request: the requester's name, phone and
 * address, and up to three photos. Rows come from the bean passed to the constructor, and the
 * layout's views are injected into an Item holder. Tapping a photo enlarges it, the call button
 * dials the phone, and the order button posts a claim request. The Handler handles the reply: it
 * clears the busy dialog, shows the server's reason and, when the claim succeeds, closes the popup
 * and may open a detail screen. The isclick flag is shared between the button and the Handler, so
 * only one request is in flight at a time.
 */
package com.mivedex.tuyun.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.activity.MyServiceDetail2Activity;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONHomeOrderHelpDetailBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图点标记后弹出的 上 小窗口
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class MarkerOrderHelpPopWindow extends PopupWindow {

	/**
	 * Guard against duplicate claims: it is cleared when a request is sent and set again when the
	 * Handler gets any message.
	 */
	private boolean	isclick	= true;
	private Activity activity;
	private Item item;
	private View	mMenuView;

	/**
	 * The activity must be a BaseActivity, because the busy dialog, enlarged images and screen
	 * navigation are all reached through that cast.
	 */
	@SuppressWarnings("deprecation")
	public MarkerOrderHelpPopWindow(Activity mActivity, final JSONHomeOrderHelpDetailBean bean) {
		super(mActivity);
		((BaseActivity) mActivity).initDialogPb(mActivity, "正在抢单...");
		activity = mActivity;
		item = new Item();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_marker_order_help, null);
		// Fills each @ViewInject field of Item from the inflated tree; every Item field is used
		// below, so all of them must exist in the layout.
		ViewUtils.inject(item, mMenuView);

		item.marker_order_help_title.setText(R.string.zaixianqiuzhu);
		item.marker_order_help_personname.setText(bean.getHname());
		item.marker_order_help_phone.setText(bean.getHphone());
		item.marker_order_help_address.setText(bean.getHaddress());

		// Each photo gets a square box of the configured popup picture width, with 5px side
		// margins.
		LayoutParams params = new LinearLayout.LayoutParams(YingDaConfig.getInstance(mActivity).getPopPicWidth(mActivity), YingDaConfig.getInstance(mActivity).getPopPicWidth(mActivity));
		params.setMargins(5, 0, 5, 0);
		boolean haspic = false;
		ImageView img1 = null, img2=null,img3=null;
		// A photo slot counts only if its name is non-empty and is not the literal text "null"; an
		// accepted name is appended to the server's picture path and loaded with a placeholder
		// drawable.
		if (bean.getHpic1().length() > 0 && !bean.getHpic1().equals("null")) {
			haspic = true;
			img1 = new ImageView(mActivity);
			img1.setScaleType(ImageView.ScaleType.FIT_XY);
			img1.setLayoutParams(params);
			item.marker_order_help_pic_ll.addView(img1);
			
			Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+bean.getHpic1(), img1, R.drawable.kong);
		}
		if (bean.getHpic2().length() > 0 && !bean.getHpic2().equals("null")) {
			haspic = true;
			img2 = new ImageView(mActivity);
			img2.setScaleType(ImageView.ScaleType.FIT_XY);
			img2.setLayoutParams(params);
			item.marker_order_help_pic_ll.addView(img2);
		
			Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+bean.getHpic2(), img2, R.drawable.kong);
		}
		if (bean.getHpic3().length() > 0 && !bean.getHpic3().equals("null")) {
			haspic = true;
			img3 = new ImageView(mActivity);
			img3.setScaleType(ImageView.ScaleType.FIT_XY);
			img3.setLayoutParams(params);
			item.marker_order_help_pic_ll.addView(img3);
			
			Util.getInstance().loadImage("http://203.0.113.25:2015/userfile/default/picture/"+bean.getHpic3(), img3, R.drawable.kong);
		}
		// When none of the three slots qualified, a centred placeholder text fills the picture row
		// so it is not left empty.
		if (!haspic) {
			TextView tv = new TextView(activity);
			tv.setText("暂无图片");
			tv.setPadding(0, 10, 0, 10);
			LayoutParams params_tv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_tv.gravity = Gravity.CENTER;
			tv.setLayoutParams(params_tv);
			item.marker_order_help_pic_ll.addView(tv);
		}

		// Slots that were skipped stay null here; showBigImageView drops them.
		showBigImageView(mActivity, img1, img2, img3);
		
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
			// Coordinates are measured against the bounds of the inner popwindow panel; releasing
			// a touch outside that rectangle closes the popup.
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
				// Every touch is consumed, so touches on the transparent area never reach the
				// views behind the popup.
				return true;
			}
		});

		item.marker_order_help_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		item.call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.getInstance().callPhone(bean.getHphone());
			}
		});
		
		item.marker_order_help_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while a request is pending does nothing, because the flag is only
				// reset in the Handler.
				if (isclick) {
					isclick = false;
					((BaseActivity) activity).showDialogpb();
					// Sends the stored user id and password together with the help request's id,
					// so the server knows who claims which request.
					RequestParams params = MyHttpParams.setParams("method", "helporder", "cid", YingDaConfig.getInstance(activity).getUserInfo("cid"), "custpass",
																				 YingDaConfig.getInstance(activity).getUserInfo("password"), "hid", bean.getHid());
					// The reply comes back on handler with what set to HOME_ORDER_HELP_ORDER, and
					// that is the only case the Handler acts on.
					MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params, Code.HOME_ORDER_HELP_ORDER);
				}
			}
		});
	}

	/**
	 * Holder for the injected views of pop_marker_order_help; each field name matches its layout
	 * id.
	 */
	public class Item {
		@ViewInject (R.id.marker_order_help_cancel)
		TextView		marker_order_help_cancel;
		@ViewInject (R.id.marker_order_help_title)
		TextView		marker_order_help_title;
		@ViewInject (R.id.marker_order_help_personname)
		TextView		marker_order_help_personname;
		@ViewInject (R.id.marker_order_help_address)
		TextView		marker_order_help_address;
		@ViewInject (R.id.marker_order_help_phone)
		TextView		marker_order_help_phone;
		@ViewInject (R.id.marker_order_help_order)
		TextView		marker_order_help_order;
		@ViewInject (R.id.marker_order_help_pic_ll)
		LinearLayout	marker_order_help_pic_ll;
		@ViewInject (R.id.popwindow)
		LinearLayout	popwindow;
		@ViewInject (R.id.call)
		TextView		call;
	}

	/**
	 * The no-arg Handler binds to the looper of the thread that builds the popup. It is created
	 * before the constructor body runs, so the order button can use it.
	 */
	Handler	handler	= new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							((BaseActivity) activity).dismisDialogPb();
							// Any message, including one that is not handled below, hides the busy
							// dialog and allows another claim.
							isclick = true;
							switch (msg.what) {
							case Code.HOME_ORDER_HELP_ORDER:
								String json = (String) msg.obj;
								JSONBean bean = new JSONBean();
								// Shows the reason only when the reply parses into the JSONBean; a
								// reply that fails to parse produces no message.
								if (YingDaConfig.getInstance(MyApplication.getInstance()).json(bean, json)) {
									Util.getInstance().showMsg(bean.getReason());
									// A result code beginning with "1" counts as success; other
									// codes leave the popup open after showing the reason.
									if (bean.getResultcode().startsWith("1")) {
										dismiss();
										// Opens the detail screen only for a result longer than
										// four characters: for example, "12345" is passed on as
										// the id, but "1234" only closes the popup.
										if (bean.getResult().length() > 4) {
											((BaseActivity) activity).startNewActivity(new Intent(activity, MyServiceDetail2Activity.class).putExtra("id", bean.getResult() + ""));
										}
									}
								}
								break;
							}
						}
					};
					
					
					
	/**
	 * Makes each photo open at full size when tapped; it takes any number of ImageViews and
	 * ignores nulls.
	 */
	public void showBigImageView(Activity ac, ImageView... img){
		final BaseActivity base = (BaseActivity)ac;
		final List<ImageView> imgs = new ArrayList<ImageView>();
		// Compacts the arguments: with img1 null, imgs becomes [img2, img3].
		for(int i=0;i<img.length;i++){
			if(img[i] != null){
				imgs.add(img[i]);
			}
		}
		for(int i=0;i<imgs.size();i++){
			// A final copy of the index is captured so each listener enlarges its own image; in
			// the example above, j = 0 refers to img2.
			final int j = i;
			imgs.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					base.showBigBitmap(imgs.get(j));
					
				}
			});
		}
	}
}
