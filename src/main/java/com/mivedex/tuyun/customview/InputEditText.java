/*
 * Opens a full-screen translucent dialog with a title, a hint and one edit field, set up by a type
 * code. On confirm it trims the input, hides the keyboard, checks it by type, writes it into the
 * caller's TextView, reports it through EditCallback and closes. One shared instance serves every
 * call. callback and item are instance fields replaced on each Input call, and the click handlers
 * read them when clicked.
 */
package com.mivedex.tuyun.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.Util;
import com.mining.app.zxing.view.TextViewPhone;

public class InputEditText {
	/**
	 * Only phone and QQ change the keyboard. Every other code gets a plain text keyboard, and a
	 * code with no case in the confirm switch closes nothing.
	 */
	public final int TYPE_PHONE = 0X001;
	public final int TYPE_QQ = 0x002;
	public final int TYPE_NAME = 0x003;
	public final int TYPE_CARCODE = 0x004;
	public final int TYPE_WX = 0x005;
	private static InputEditText mInputEditText = null;
	public EditCallback callback;
	public Item item;

	/**
	 * Builds the instance on the first call and returns that same object afterwards.
	 */
	public static InputEditText getIntance() {
		if (mInputEditText == null) {
			mInputEditText = new InputEditText();
		}

		return mInputEditText;
	}

	/**
	 * When type is TYPE_PHONE, tv must be a TextViewPhone, since the phone branch casts it.
	 */
	public void Input(final Context context, final int type, final TextView tv,
			String hintstr, String titleStr, EditCallback call) {
		callback = call;
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		View view = LayoutInflater.from(context).inflate(
				R.layout.inputedittext, null);
		item = new Item();
		// Fills Item's annotated fields from the inflated view by id, so it must run before any
		// item field is used.
		ViewUtils.inject(item, view);
		item.head_left.setVisibility(View.VISIBLE);
		if (type == TYPE_PHONE) {
			item.inputedittext_et.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type == TYPE_QQ) {
			item.inputedittext_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			item.inputedittext_et.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		item.head_title.setText(titleStr);
		item.inputedittext_title.setText(hintstr);
		item.inputedittext_ok
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String inputstr = item.inputedittext_et
								.getText().toString().trim();
						// Hides the keyboard before validation, so it is gone even when the input
						// is rejected and the dialog stays open.
						disInput(context, item.inputedittext_et);
						switch (type) {
						case TYPE_PHONE:
							if (Util.getInstance().isPhone(inputstr)) {
								((TextViewPhone) tv).setTextphone(inputstr);
								disInput(context, item.inputedittext_et);
								if (callback != null) {
									callback.callback(type, inputstr);
								}
								dialog.cancel();
							} else {
								Util.getInstance().showMsg("请输入正确的手机号 ");
							}
							break;
						case TYPE_QQ:
							// Accepts 6 to 13 characters, so "12345" is refused and "123456"
							// passes. Digits are not checked here beyond the number keyboard.
							if (inputstr.length() > 5 && inputstr.length() < 14) {
								tv.setText(inputstr);
								disInput(context, item.inputedittext_et);
								if (callback != null) {
									callback.callback(type, inputstr);
								}
								dialog.cancel();
							} else {
								Util.getInstance().showMsg("请输入正确的QQ号 ");
							}
							break;
						// Name, car code and WX values are stored without validation, even when
						// empty.
						case TYPE_NAME:
							tv.setText(inputstr);
							disInput(context, item.inputedittext_et);
							if (callback != null) {
								callback.callback(type, inputstr);
							}
							dialog.cancel();
							break;
						case TYPE_CARCODE:
							tv.setText(inputstr);
							disInput(context, item.inputedittext_et);
							if (callback != null) {
								callback.callback(type, inputstr);
							}
							dialog.cancel();
							break;
						case TYPE_WX:
							tv.setText(inputstr);
							disInput(context, item.inputedittext_et);
							if (callback != null) {
								callback.callback(type, inputstr);
							}
							dialog.cancel();
							break;
						}
					}
				});
		// The left header image acts as cancel: it closes the dialog without writing to tv or
		// calling the callback.
		item.head_left
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						disInput(context, item.inputedittext_et);
						dialog.cancel();
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	public interface EditCallback {
		public void callback(int type, String value);
	}

	private class Item {
		@ViewInject(R.id.head_left)
		ImageView head_left;
		@ViewInject(R.id.head_title)
		TextView head_title;
		@ViewInject(R.id.inputedittext_ok)
		TextView inputedittext_ok;
		@ViewInject(R.id.inputedittext_et)
		EditText inputedittext_et;
		@ViewInject(R.id.inputedittext_title)
		TextView inputedittext_title;
	}

	private void disInput(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
