/*
 * Builds a popup for rating a service from a layout holding three rating bars, a comment box and a
 * commit button. On commit it hands the three ratings and the trimmed comment to the OnCommit
 * callback given to the constructor. An empty or whitespace-only comment shows a message and does
 * not call back. A touch released above the top of the inner panel dismisses the popup.
 */
package com.mivedex.tuyun.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.Util;

/**
 * 自定义popupwindow，服务评价界面
 *
 */
public class PingJiaPopupWindow extends PopupWindow {

	private View mMenuView;

	private OnCommit onCommit;

	public PingJiaPopupWindow(Activity context, OnCommit onCommit) {
		super(context);

		this.onCommit = onCommit;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_pingjia, null);

		// These fields are declared at the end of the class and assigned here, before the click
		// listener that reads them is attached.
		code1 = (RatingBar) mMenuView.findViewById(R.id.pop_pingjia_rat1);
		code2 = (RatingBar) mMenuView.findViewById(R.id.pop_pingjia_rart2);
		code3 = (RatingBar) mMenuView.findViewById(R.id.pop_pingjia_rat3);
		text = (EditText) mMenuView.findViewById(R.id.pop_pingjia_text);
		commit = (TextView) mMenuView.findViewById(R.id.pop_pingjia_commit);
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so a comment of only spaces counts as
				// empty.
				if (text.getText().toString().trim().equals("")) {
					Util.getInstance().showMsg("您还没有添加评语哦！");
				} else if(PingJiaPopupWindow.this.onCommit != null){
					PingJiaPopupWindow.this.onCommit.onCommit(
							code1.getRating(), code2.getRating(),
							code3.getRating(), text.getText().toString()
									.trim());
				}
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置SoftInputMode
		this.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release whose y is less than this top (for example y 40 against top 120) lies
				// above the panel, so the popup closes.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, whether or not
				// it dismisses the popup.
				return true;
			}
		});

	}

	/**
	 * 提交评价的回调接口
	 *
	 */
	public interface OnCommit {
		/**
		 * The ratings arrive in the order of the three bars, and the text is already trimmed and
		 * non-empty.
		 */
		public void onCommit(float code1, float code2, float code3, String text);
	}
	private RatingBar code1, code2, code3;
	private EditText text;
	private TextView commit;

}
