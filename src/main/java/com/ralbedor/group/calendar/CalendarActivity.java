/*
 * Shows a calendar, and for each day the user selects it asks the server for that day's messages
 * in the given circle, listing them through a MessageAdapter. Results go into the shared
 * TopicCache, which is cleared when the screen opens and before each day's request.
 */
package com.ralbedor.group.calendar;

import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseFeedTask;

import java.util.Locale;

/**
 * 按日期查看圈子的消息：在日历上选一天，列出本圈（intent 的 GROUPID）这一天的消息。
 * intent 的 type 一并发给服务器（"0" 为消息）。
 */
public class CalendarActivity extends BaseActivity {

	private CalendarView calendarView;
	private ListView listView;
	private MessageAdapter adapter;
	private String groupId;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		initData();
		initViews();
		bindListeners();
	}

	@Override
	protected void initData() {
		groupId = getIntent().getStringExtra("GROUPID");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void initViews() {
		calendarView = (CalendarView) findViewById(R.id.calendar_view);
		listView = (ListView) findViewById(R.id.lv_calendar);
		// Clears messages left over from other screens before the adapter first draws.
		TopicCache.getInstance().clear();
		adapter = new MessageAdapter(this, true);
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// CalendarView months start at 0, so 1 is added; month 0, day 5 is formatted as
				// "-01-05". Zero-padding keeps every date ten characters long, and the fixed
				// locale keeps the digits ASCII.
				loadDay(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		});
	}

	@Override
	protected void initEvents() {
	}

	/** 请求这一天的消息，结果放进 TopicCache 后刷新列表 */
	private void loadDay(String day) {
		// Clearing and redrawing first hides the previous day's messages while the new request
		// runs.
		TopicCache.getInstance().clear();
		adapter.notifyDataSetChanged();
		BaseFeedTask task = new BaseFeedTask() {
			@Override
			public void onFinished(boolean success) {
				// The loading indicator closes on both success and failure.
				hideLoading();
				adapter.notifyDataSetChanged();
				// A failure shows the server-error toast. A successful request with itemCount 0
				// shows the empty-day toast instead.
				if (!success) {
					Toast.makeText(CalendarActivity.this, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
				} else if (itemCount == 0) {
					Toast.makeText(CalendarActivity.this, "这一天没有消息", Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.context = this;
		task.action = getString(R.string.action_seach_msg_or_activitys_by_time);
		// The 0 is passed to initParams as given, before the circle, type and date parameters are
		// added.
		task.initParams(0);
		task.params.put("cid", groupId);
		task.params.put("type", type);
		task.params.put("date", day);
		showLoading();
		task.startInBackground();
	}
}
