/*
 * Lets the user pick a date, or a date and then a time, and writes the formatted choice into an
 * EditText. One Calendar per instance is seeded by the constructor, read for each dialog's
 * starting values and updated by every selection, so later dialogs from the same instance open at
 * the last choice. In date-and-time mode the date dialog's listener opens the time dialog, and the
 * text is written only once the time is set.
 */
package com.garvora.mari.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期/日期时间选择框; initDateTime ("yyyy年MM月dd日[ HH:mm]") 为初始选中值, 结果写入输入框
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		// A colon anywhere in the initial string selects the pattern with hours and minutes.
		// Without one, only the date is parsed, and the parsed time is midnight.
		String pattern = initDateTime.contains(":") ? "yyyy年MM月dd日 HH:mm" : "yyyy年MM月dd日";
		try {
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// 无法解析时从当前时间开始
		}
	}

	/** 先选日期再选时间, 写入 yyyy-MM-dd HH:mm */
	public DatePickerDialog dateTimePicKDialog(final EditText inputDate) {
		return showDatePicker(inputDate, true);
	}

	/** 只选日期, 写入 yyyy-MM-dd */
	public DatePickerDialog dataPickDialog(final EditText inputDate) {
		return showDatePicker(inputDate, false);
	}

	private DatePickerDialog showDatePicker(final EditText inputDate, final boolean withTime) {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				// Date-only mode keeps whatever hour and minute the Calendar already holds, and
				// they do not appear in the output.
				if (!withTime) {
					inputDate.setText(format("yyyy-MM-dd"));
					return;
				}
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						inputDate.setText(format("yyyy-MM-dd HH:mm"));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}

	private String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}
