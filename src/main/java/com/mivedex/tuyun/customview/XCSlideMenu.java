/*
 * Places two children side by side and moves them by the menu width when switchMenu is called. The
 * change happens through a relayout, with no animation. It needs at least two children.
 */
package com.mivedex.tuyun.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子View是左侧菜单（占4/5宽），第二个是内容（占满）；switchMenu()滑出/收回菜单
 */
public class XCSlideMenu extends ViewGroup {

	public interface SwitchMenuCallback {
		void callBack(boolean isSlideOut);
	}

	private boolean isSlideOut;
	private SwitchMenuCallback callback;

	public XCSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		// Menu gets 4/5 of the width, so 1080 px gives 864 px; both children get exactly the full
		// height.
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w * 4 / 5, MeasureSpec.EXACTLY), hs);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		// Closed: the menu sits at -m..0 and the content at 0..width. Open: the menu sits at 0..m
		// and the content at m..m+width, partly off screen.
		int m = menu.getMeasuredWidth(), x = isSlideOut ? m : 0;
		menu.layout(x - m, 0, x, b - t);
		getChildAt(1).layout(x, 0, x + r - l, b - t);
	}

	public void setSwitchMenuCallback(SwitchMenuCallback callback) {
		this.callback = callback;
	}

	public boolean isSlideOut() {
		return isSlideOut;
	}

	/** 滑出或收回菜单 */
	public void switchMenu() {
		isSlideOut = !isSlideOut;
		// Positions come from isSlideOut in onLayout, so requestLayout applies the change.
		requestLayout();
		if (callback != null) {
			// The callback receives the new state, after the toggle.
			callback.callBack(isSlideOut);
		}
	}
}
