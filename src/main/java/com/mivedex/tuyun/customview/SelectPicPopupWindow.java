/*
 * Bottom popup whose take-photo and pick-photo buttons report to the caller's listener, while
 * cancel dismisses the popup itself.
 */
package com.mivedex.tuyun.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mivedex.tuyun.R;

/**
 * 选择图片的弹出框：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.photochoose, null);
		// Both action buttons share one listener, which tells them apart by view id.
		v.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(v);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes input; with the background set below, a touch outside
		// closes it.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// 透明背景，点击外面时消失
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
