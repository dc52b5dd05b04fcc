/*
 * Wraps one scrolling child, an AdapterView or a ScrollView, between an empty header added first
 * and an empty footer added last, and shifts everything by changing the header's top margin.
 * onInterceptTouchEvent takes over a gesture only when canPull finds the content at an edge, and
 * canPull also records the pull direction. onTouchEvent then passes each move through
 * moveHeaderView into the header or footer state. On release it either starts a refresh through
 * the matching listener or snaps the margin back to -headerHeight, and pulling stays blocked until
 * the matching Complete method resets the state.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralbedor.util.Logger;

public class PullToRefreshLayout3 extends LinearLayout {

	/**
	 * Empty LinearLayout at child index 0; its topMargin is what moves the content during a pull.
	 */
	private View headerView;

	private View footerView;

	private LayoutInflater inflater;

	/**
	 * Margin thresholds: a pull down is ready at topMargin >= 0, a pull up once |topMargin|
	 * reaches headerHeight + footerHeight.
	 */
	private int headerHeight;

	private int footerHeight;

	private boolean disabled;

	/**
	 * Raw screen Y of the previous event; the interceptor sets it on ACTION_DOWN and onTouchEvent
	 * updates it after each move, so dy is the step since the last event.
	 */
	private int lastY;

	// 拉动方向:上拉
	private static final int PULL_UP = 0;
	// 拉动方向:下拉
	private static final int PULL_DOWN = 1;
	// 下拉刷新
	private static final int PULL_TO_REFRESH = 2;
	// 释放刷新
	private static final int RELEASE_TO_REFRESH = 3;
	// 正在刷新中
	private static final int REFRESHING = 4;
	// 拉动方向
	private int pullDirection;
	// 头部状态
	private int headerState;

	/**
	 * Same states as headerState, for the pull-up side; REFRESHING on either side makes canPull
	 * refuse.
	 */
	private int footerState;

	private RotateAnimation rotateUp;

	private RotateAnimation rotateDown;
	
	/**
	 * The footer listener's onRefresh runs after a pull up, the header listener's onLoadMore after
	 * a pull down; init installs defaults and the setters replace them.
	 */
	private PullToRefreshLayout3RefreshListener footerRefreshListener;

	private PullToRefreshLayout3LoadListener headerRefreshListener;

	/**
	 * Whichever content type initContentView found; canPull checks the AdapterView first, then the
	 * ScrollView.
	 */
	private AdapterView contentAdapterView;

	private ScrollView scrollView;

	public PullToRefreshLayout3(Context context) {
		super(context);
		init();
	}

	public PullToRefreshLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Logger.log("PullToRefreshView", "INIT");

		footerRefreshListener = new PullToRefreshLayout3Refresher(this);
		headerRefreshListener = new PullToRefreshLayout3Loader(this);

		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(250);
		rotateDown.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		// The header is added during construction, before inflation adds XML children, so it sits
		// at index 0; the footer waits for onFinishInflate so it is appended after them.
		addHeaderView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
		initContentView();
	}

	private void initContentView() {
		Logger.log("PullToRefreshView", "initContentAdapterView");
		int count = getChildCount();
		// Header, at least one inflated child and footer make three; fewer means there is no
		// content view.
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// Stops before the last child, the footer; if several candidates match, the later one
		// wins.
		for (int i = 0; i < count - 1; ++i) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				contentAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (contentAdapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private void addHeaderView() {
		headerView = new LinearLayout(getContext());
		addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
	}

	private void addFooterView() {
		footerView = new LinearLayout(getContext());
		addView(footerView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
	}

	/**
	 * Decides whether a move of dy (positive means the finger moved down) becomes a pull, and sets
	 * pullDirection as a side effect.
	 */
	private boolean canPull(int dy) {
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}
		if (contentAdapterView != null) {
			// Pull down needs item 0 visible with its top at 0 or within 8 px of the top padding,
			// e.g. paddingTop 10 and child top 4 gives |4 - 10| = 6, so the pull starts.
			if (dy > 0) {
				View child = contentAdapterView.getChildAt(0);
				if (child == null) {
					return false;
				}
				if (contentAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
					pullDirection = PULL_DOWN;
					return true;
				}
				int top = child.getTop();
				int padding = contentAdapterView.getPaddingTop();
				if (contentAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
					pullDirection = PULL_DOWN;
					return true;
				}

			} else if (dy < 0) {
				// Pull up needs the last adapter item visible and the last child's bottom no lower
				// than this layout's height.
				View child = contentAdapterView.getChildAt(contentAdapterView.getChildCount() - 1);
				if (child == null) {
					return false;
				}
				if (child.getBottom() <= getHeight()
						&& contentAdapterView.getLastVisiblePosition() == contentAdapterView.getCount() - 1) {
					pullDirection = PULL_UP;
					return true;
				}
			}
		}
		if (scrollView != null) {
			// For a ScrollView the top edge is scrollY 0, and the bottom edge is reached when the
			// content height fits within this layout's height plus scrollY.
			View child = scrollView.getChildAt(0);
			if (dy > 0 && scrollView.getScrollY() == 0) {
				pullDirection = PULL_DOWN;
				return true;
			} else if (dy < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
				pullDirection = PULL_UP;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - lastY;
			// Returning true takes the gesture from the child, so later events go to onTouchEvent.
			if (canPull(dy)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (disabled) {
			return true;
		}
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getRawY();
			int dy = y - lastY;
			if (pullDirection == PULL_DOWN) {
				Log.i("PullToRefreshView", " pull down!parent view move!");
				updateHeaderState(dy);
			} else if (pullDirection == PULL_UP) {
				Log.i("PullToRefreshView", "pull up!parent view move!");
				updateFooterState(dy);
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a pull down refreshes if the margin reached 0, and a pull up refreshes
			// if the margin moved headerHeight + footerHeight; otherwise the margin returns to
			// -headerHeight.
			int topMargin = getHeaderTopMargin();
			if (pullDirection == PULL_DOWN) {
				if (topMargin >= 0) {
					triggerHeaderRefresh();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == PULL_UP) {
				if (Math.abs(topMargin) >= headerHeight + footerHeight) {
					triggerFooterRefresh();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		default:
			break;

		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Pins the margin at 0 and marks REFRESHING, so canPull refuses new pulls until
	 * onHeaderRefreshComplete.
	 */
	private void triggerHeaderRefresh() {
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		if (headerRefreshListener != null) {
			headerRefreshListener.onLoadMore(this);
		}
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * Holds the content shifted up by headerHeight + footerHeight while the footer listener works.
	 */
	private void triggerFooterRefresh() {
		footerState = REFRESHING;
		setHeaderTopMargin(-(headerHeight + footerHeight));
		if (footerRefreshListener != null) {
			footerRefreshListener.onRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * Restores the resting margin and the idle state, which lets canPull accept pulls again;
	 * always returns true.
	 */
	public boolean onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		headerState = PULL_TO_REFRESH;
		return true;
	}

	public boolean onFooterRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		footerState = PULL_TO_REFRESH;
		return true;
	}

	/**
	 * Moves the header by 30% of the finger step and returns the new margin, e.g. margin -60 with
	 * dy 20 gives -54. A reversing step is refused, and the old margin is returned, once the
	 * margin is back at the resting band for that direction.
	 */
	private int moveHeaderView(int dy) {

		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		float desTopMargin = params.topMargin + dy * 0.3f;
		if (dy > 0 && pullDirection == PULL_UP && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		} else if (dy < 0 && pullDirection == PULL_DOWN && Math.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}
		// 内容为ScrollView时没有ListView
		if (contentAdapterView instanceof ListView) {
			ListView listView = (ListView) contentAdapterView;
			// TRANSCRIPT_MODE_NORMAL makes the list scroll to its last item on data changes only
			// while it already shows the bottom.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}
		params.topMargin = (int) (desTopMargin);
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void updateFooterState(int dy) {
		int y = moveHeaderView(dy);
		// Ready to release once the margin has moved headerHeight + footerHeight from zero, and
		// back to PULL_TO_REFRESH when it drops below that.
		if (Math.abs(y) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(y) < headerHeight + footerHeight) {
			footerState = PULL_TO_REFRESH;
		}
	}

	private void updateHeaderState(int dy) {
		int y = moveHeaderView(dy);
		// Ready once the margin reaches 0; strictly between -headerHeight and 0 it is
		// PULL_TO_REFRESH, and at exactly -headerHeight the state stays as it was.
		if (y >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerState = RELEASE_TO_REFRESH;
		} else if (y < 0 && y > -headerHeight) {
			headerState = PULL_TO_REFRESH;
		}

	}

	public void setOnFooterRefreshListener(PullToRefreshLayout3RefreshListener listener) {
		footerRefreshListener = listener;
	}

	public void setOnHeaderRefreshListener(PullToRefreshLayout3LoadListener listener) {
		headerRefreshListener = listener;
	}
}
