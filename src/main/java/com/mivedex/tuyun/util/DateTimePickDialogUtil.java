/*
 * Opens a dialog whose date and time pickers start at initTime and, on confirm, writes the chosen
 * moment into the given text view in FORMAT. The same Calendar and formatter serve both the
 * starting values and the confirm callback.
 */
package com.mivedex.tuyun.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivedex.tuyun.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，选好后把时间写回输入框
 */
public class DateTimePickDialogUtil {
	/**
	 * Parsing and output share this pattern, so text this dialog writes can be passed back as
	 * initTime.
	 */
	static final String FORMAT = "yyyy年MM月dd日 HH:mm";
	private Activity activity;
	private String initTime;

	public DateTimePickDialogUtil(Activity activity, String initTime) {
		this.activity = activity;
		this.initTime = initTime;
	}

	public void dateTimePicKDialog(final TextView input) {
		// Uses the default locale and time zone.
		final SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(initTime));
		} catch (ParseException e) {
			// 不是时间则从现在开始
		}
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// Calendar and DatePicker both count months from zero, so the value passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// 24-hour mode matches HH in FORMAT.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity).setTitle("选择时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds and milliseconds keep their starting values, and FORMAT leaves
						// them out of the text.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						input.setText(format.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
