/*
 * Hides the soft keyboard when a touch starts outside the focused text field, then lets normal
 * dispatch go on.
 */
package com.mivedex.tuyun.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 输入界面的父类：点击输入框以外的地方时隐藏输入法
 */
public abstract class BaseKeyboardActivity extends BaseActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View focus = getCurrentFocus();
		if (ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
			Rect r = new Rect();
			focus.getGlobalVisibleRect(r);
			if (!r.contains((int) ev.getX(), (int) ev.getY()))
				hindeKeyBoard();
		}
		// The event is always passed on, so the tap still reaches the view under it.
		return super.dispatchTouchEvent(ev);
	}
}
