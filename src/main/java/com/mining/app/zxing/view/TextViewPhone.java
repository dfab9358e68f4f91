/*
 * Shows a phone string masked when it is exactly 11 characters long; any other length is shown as
 * given.
 */
package com.mining.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示手机号，11位号码中间四位显示为*（如138****5678）
 */
public class TextViewPhone extends TextView {

	public TextViewPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextphone(String phone) {
		// Example: "13812345678" becomes "138" + "****" + "5678", so four middle characters are
		// hidden.
		setText(phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
	}
}
