/*
 * Lets the user pick a date and a 24-hour time and hands the result back through the static
 * selectedTime field, not through the result intent, so callers read that field after RESULT_OK.
 * Cancel leaves selectedTime unchanged.
 */
package com.ralbedor.wheel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralbedor.member.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选时间（发起活动的开始、结束时间）。打开时显示传入的 startTime（"yyyy-MM-dd HH:mm"），
 * 否则为现在；按确定后结果放在 selectedTime，格式相同。
 */
public class SelectTime extends Activity {

	/** 最近一次选定的时间 */
	public static String selectedTime;

	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);

		Calendar c = Calendar.getInstance();
		CharSequence start = getIntent().getCharSequenceExtra("startTime");
		if (start != null && start.length() > 0) {
			try {
				// The parse uses the same pattern the OK button writes, so an earlier result can
				// be passed back in as startTime.
				c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(start.toString()));
			} catch (ParseException e) {
				// 不是时间，用现在
			}
		}
		// Calendar months count from 0, as DatePicker expects, so no adjustment is needed here.
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));

		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMonth is 0-based, hence the +1: a month index of 2 is written as "03". The
				// fixed locale keeps the digits the same on every device.
				selectedTime = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(),
						timePicker.getMinute());
				setResult(RESULT_OK);
				finish();
			}
		});
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
