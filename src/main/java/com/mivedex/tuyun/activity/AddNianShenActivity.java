/*
 * Books an annual-inspection appointment. The phone field is prefilled from the "UserLogin"
 * preferences and the plate number from the stored user info. The user picks one of the next three
 * days and one of six fixed time slots, and these are posted to the business endpoint with method
 * "limitedadd". The chosen day offset is kept in days, which getDate rewrites on each call, so the
 * radio buttons, the arrows and the date label all share one counter. A reply code starting with
 * "1" sets result 200 and closes the screen; any other reply only shows its reason.
 */
package com.mivedex.tuyun.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.SpinnerAdapter;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年审服务
 * 
 */
public class AddNianShenActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.addnianshen_carcode)
	private EditText carCode;
	@ViewInject(R.id.addnianshen_date)
	private TextView date;
	@ViewInject(R.id.addnianshen_tomorrow)
	private RadioButton tomorrow1;
	@ViewInject(R.id.addnianshen_aftertomorrow)
	private RadioButton tomorrow2;
	@ViewInject(R.id.addnianshen_aftertomorrow2)
	private RadioButton tomorrow3;
	/**
	 * Day radio buttons in day order, so setRadioButton can check index days - 1; filled in
	 * initViews after injection.
	 */
	private RadioButton radios[] = new RadioButton[3];
	@ViewInject(R.id.addnianshen_tel)
	private EditText tel;
	@ViewInject(R.id.addnianshen_linkedman)
	private EditText linkedman;
	@ViewInject(R.id.addnianshen_time)
	private Spinner time;
	private SpinnerAdapter adapter;

	/**
	 * Day offset from today, kept within 1..3 by above and after; getDate overwrites it, so it
	 * matches the last date computed.
	 */
	private int days = 1;
	/**
	 * The spinner rows are built from this array in order, so commit can use the spinner position
	 * as an index into it.
	 */
	private String[] yuYueTime = new String[] { "9:00", "10:00", "11:00",
			"14:00", "15:00", "16:00" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnianshen);
		// Injection has to run before initViews and initSpinner, which read the injected fields.
		ViewUtils.inject(this);
		initViews();
		initSpinner();
	}

	private void initSpinner() {
		List<ItemBean> datas = new ArrayList<>();
		for (int i = 0; i < yuYueTime.length; i++) {
			// Each row gets an empty first argument and the slot label as the second.
			datas.add(new ItemBean("", yuYueTime[i]));
		}
		adapter = new SpinnerAdapter(getApplicationContext(), datas);
		time.setAdapter(adapter);
	}

	private void initViews() {
		setDateText(getDate(1));
		radios[0] = tomorrow1;
		radios[1] = tomorrow2;
		radios[2] = tomorrow3;
		// Mode 0 is MODE_PRIVATE; the saved "name" value is used as the contact phone.
		SharedPreferences share =  MyApplication.getInstance().getSharedPreferences(
				"UserLogin", 0);
		String telStr = share.getString("name", "");
		String carCodeStr = YingDaConfig.getInstance(
				getApplicationContext()).getUserInfo("licenseno");
		// An empty stored value leaves the field as the layout defines it.
		if (!telStr.equals(""))
			tel.setText(telStr);
		if (!carCodeStr.equals(""))
			carCode.setText(carCodeStr);
	}

	@OnClick({ R.id.addnianshen_back, R.id.addnianshen_aftertomorrow,
			R.id.addnianshen_aftertomorrow2, R.id.addnianshen_above,
			R.id.addnianshen_after, R.id.addnianshen_tomorrow,
			R.id.addnianshen_commit })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addnianshen_back:
			finishSelf();
			break;
		case R.id.addnianshen_tomorrow:
			setDateText(getDate(1));
			break;
		case R.id.addnianshen_aftertomorrow:
			setDateText(getDate(2));
			break;
		case R.id.addnianshen_aftertomorrow2:
			setDateText(getDate(3));
			break;
		case R.id.addnianshen_above:
			above();
			break;
		case R.id.addnianshen_after:
			after();
			break;
		case R.id.addnianshen_commit:
			checkInput();
			break;
		default:
			break;
		}
	}

	/**
	 * Plate and phone are required, but the contact name may be empty; a failed check shows a
	 * message and sends nothing.
	 */
	private void checkInput() {
		String codeStr = carCode.getText().toString().trim();
		String linkedmanStr = linkedman.getText().toString().trim();
		String telStr = tel.getText().toString().trim();
		if (codeStr.equals("")) {
			Util.getInstance().showMsg("请输入车牌号");
			return;
		}
		if (telStr.equals("")) {
			Util.getInstance().showMsg("请输入联系电话");
			return;
		}
		try {
			commit(codeStr, linkedmanStr, telStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setDateText(String str) {
		date.setText(str);
	}

	/**
	 * Checks the button at index and unchecks the other two, so exactly one day is shown as
	 * selected.
	 */
	private void setRadioButton(int index) {
		for (int j = 0; j < 3; j++) {
			if (j == index) {
				radios[j].setChecked(true);
			} else {
				radios[j].setChecked(false);
			}
		}

	}

	private void above() {
		// Stops at 1, so the earliest choice is tomorrow; e.g. days 2 becomes 1, radios[0] is
		// checked and tomorrow's date is shown.
		if (days > 1) {
			--days;
			setRadioButton(days - 1);
			setDateText(getDate(days));
		}
	}

	private void after() {
		// Caps at 3; e.g. from days 1 one press gives 2, checks radios[1] and shows the date two
		// days ahead.
		if (days < 3) {
			++days;
			setRadioButton(days - 1);
			setDateText(getDate(days));
		}
	}

	/**
	 * Adds whole 24-hour spans to the current time and formats the result in the default time
	 * zone; e.g. days 3 adds 259200000 ms. It also stores the offset in the field.
	 */
	private String getDate(int days) {
		this.days = days;
		long ts = System.currentTimeMillis();
		ts = ts + days * 86400000L;
		Date currentTime = new Date(ts);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(currentTime);
		return dateStr;
	}

	private void commit(String codeStr, String linkedmanStr, String telStr)
			throws UnsupportedEncodingException {
		// Works only because the spinner rows were built from yuYueTime in the same order.
		String timestr = yuYueTime[time.getSelectedItemPosition()];
		// ltime joins the shown date and slot as "yyyy-MM-dd 14:00"; cid and password come from
		// the stored user info.
		RequestParams params = MyHttpParams.setParams("method", "limitedadd",
				"cid", YingDaConfig.getInstance(this).getUserInfo("cid"),
				"custpass", YingDaConfig.getInstance(this)
						.getUserInfo("password"), "lcarno", codeStr, "ltime",
				date.getText().toString() + " " + timestr, "lname", linkedmanStr,
				"lphone", telStr);
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Code.SUCCEED:
					try {
						JSONObject obj = new JSONObject(msg.getData().getString(
								"result"));
						// A reply counts as success when resultcode begins with "1"; the server's
						// reason is shown in both cases.
						if (obj.getString("resultcode").startsWith("1")) {
							Util.getInstance().showMsg(obj.getString("reason"));
							// Result code 200 tells the calling screen that a booking was added.
							setResult(200);
							finishSelf();
						} else
							Util.getInstance().showMsg(obj.getString("reason"));
					} catch (JSONException e) {
						// A malformed reply is only printed, and the screen stays open.
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			};
		}, "http://203.0.113.25:2016/tuyun_api/business", params, false);
	}
}
