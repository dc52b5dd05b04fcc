/*
 * A ListView that opens a header when dragged down at the top, to trigger onRefresh, and counts
 * upward drags at the bottom or footer clicks, to trigger onLoadMore. onTouchEvent follows the
 * finger through lastY, resizes the header while dragging, and on release compares the pulled
 * distance with triggerHeight. The refreshing and loading flags block repeat triggers until the
 * owner calls stopRefresh or stopLoadMore.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的列表。
 * The pull header is the first header view and the load footer is added, once, as the last
 * footer when the adapter is set.
 */
public class XListView extends ListView {

	/** 刷新和加载更多的回调 */
	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 拉动距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	/** 松手即刷新/加载的拉动距离(dp) */
	private static final int TRIGGER_DP = 50;

	private OnXListViewListener listener;

	private LinearLayout headerView;

	private LinearLayout headerContent;

	private TextView headerText;

	private TextView timeText;

	private LinearLayout footerView;

	private TextView footerText;

	private boolean footerAdded = false;

	private boolean pullRefreshEnable = true;

	private boolean pullLoadEnable = false;

	private boolean refreshing = false;

	private boolean loading = false;

	private float lastY = -1;

	/** 当前上拉距离 */
	private float pullUpDistance = 0;

	/**
	 * TRIGGER_DP converted to pixels: at density 2.0, 50 dp becomes 100 px. It sets both the
	 * release threshold and the footer padding.
	 */
	private int triggerHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		triggerHeight = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);

		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		timeText = new TextView(context);
		headerContent.addView(headerText);
		headerContent.addView(timeText);
		// The header content starts at height 0, so the header sits in the list but shows nothing
		// until a pull gives it a height.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setText("查看更多");
		// A quarter of the trigger height, for example 25 px on each side at density 2.0.
		int padding = triggerHeight / 4;
		footerText.setPadding(padding, padding, padding, padding);
		footerView.addView(footerText);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 默认不能加载更多
		footerText.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footerAdded guard stops a second setAdapter from adding the footer again. The footer
		// is added before super.setAdapter, since older ListView versions accept footers only
		// before an adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(OnXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Clickability follows the flag, and startLoadMore also checks pullLoadEnable, so a
		// disabled footer cannot start a load.
		footerView.setClickable(enable);
	}

	public View getFooterView() {
		return footerView;
	}

	/** 显示上次刷新时间 */
	public void setRefreshTime(String time) {
		timeText.setText(time);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so an extra call after the header has closed
		// leaves the header alone.
		if (refreshing) {
			refreshing = false;
			headerText.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerText.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Footer clicks and bottom pulls both arrive here. While loading is set, repeated triggers
		// wait for stopLoadMore.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Clamped at 0, because an upward drag while the header is open can pass a negative sum.
		params.height = Math.max(height, 0);
		headerContent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// lastY is -1 after each gesture ends. When this view did not see the gesture's
		// ACTION_DOWN, the first event sets lastY, so the first deltaY is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only when the list is at its top, and either the header is already
			// open (so pushing up shrinks it) or the finger moves down. For example, a 40 px
			// header with deltaY -18 becomes 40 - 10 = 30 px.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				headerText.setText(getHeaderHeight() > triggerHeight ? "松开刷新" : "下拉刷新");
				// Keeps the first row pinned while the header grows. Returning true stops ListView
				// from also scrolling on this move.
				setSelection(0);
				return true;
			} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 底部上拉
				pullUpDistance -= deltaY / OFFSET_RADIO;
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture here.
			lastY = -1;
			if (getHeaderHeight() > 0 && !refreshing) {
				if (pullRefreshEnable && getHeaderHeight() > triggerHeight) {
					refreshing = true;
					headerText.setText("正在刷新...");
					// While refreshing, the header stays open at exactly triggerHeight until
					// stopRefresh closes it.
					setHeaderHeight(triggerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// A bottom pull longer than triggerHeight starts a load. startLoadMore ignores it if
			// loading is disabled or a load is already running.
			if (pullUpDistance > triggerHeight) {
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
