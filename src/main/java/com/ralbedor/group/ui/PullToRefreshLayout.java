/*
 * A vertical container that lets its content list or scroll view be dragged past its top or bottom
 * to request a refresh or a load of more items. Both directions work by changing one value, the
 * top margin of the header view added in the constructor: pulling down raises it toward zero, and
 * pulling up pushes it more negative. onInterceptTouchEvent records the start point and, through
 * canPull, decides whether the content is at an edge and which direction applies. onTouchEvent
 * then moves the margin half as far as the finger and, on release, either calls a listener or
 * springs the margin back.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralbedor.util.Logger;

/**
 * 实现下拉刷新、上拉加载 这里指适用于自定义界面
 */
public class PullToRefreshLayout extends MDLListViewWrapLayout {
	// 是否禁用刷新和加载功能
	private boolean refreshDisabled;
	// 包含的AdapterView控件
	private AdapterView adapterView;
	// 包含的ScrollView控件
	private ScrollView scrollView;
	// 代表向上拉
	private static final int PULL_UP = 0;
	// 代表向下拉
	private static final int PULL_DOWN = 1;
	// 当前滑动的方向
	private int pullDirection;
	/**
	 * State codes 2, 3 and 4 are set by the update and trigger methods. Code 4 is set when a
	 * refresh or load starts, and it makes canPull refuse any further drag.
	 */
	private int headerState;
	private int footerState;
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	private LayoutInflater inflater;
	// 下拉刷新的回调接口
	private PullToRefreshActionListener headerListener;
	// 上拉拉加载的回调接口
	private PullToRefreshListener footerListener;
	// 按下时候初始位置Y坐标
	private int touchStartY;
	// 刷新头部高度
	private int headerHeight;
	// 加载尾部高度
	private int footerHeight;
	// 刷新头部
	private View headerView;
	// 加载尾部
	private View footerView;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Half the screen width in pixels, used as slack in the bottom-edge test of canPull.
	 */
	int halfScreenWidth = 0;

	/**
	 * 该对象初始化方法
	 */
	private void init() {
		Logger.log("PullToRefreshView", "INIT");
		// 获取屏幕像素信息
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 屏幕宽度的一半
		halfScreenWidth = dm.widthPixels / 2;
		// 0到-180度旋转动画
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);
		// -180到0度的旋转动画
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(250);
		rotateDown.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		// The header is added here, before any inflated children, so it is child 0. The footer is
		// appended later in onFinishInflate.
		addHeaderView();
	}

	/**
	 * 添加头部视图
	 */
	private void addHeaderView() {
		this.headerView = new LinearLayout(getContext());
		addView(this.headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addFooterView() {
		this.footerView = new LinearLayout(getContext());
		addView(this.footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 初始化该ViewGroup包裹的内容控件，如ListView, GridView, ScrollView等
	 */
	private void initContentView() {
		Logger.log("PullToRefreshView", "initContentAdapterView");
		int childCount = getChildCount();
		// The layout expects a header, a content view and a footer, so fewer than three children
		// are rejected. The scan stops before the last child, which is the footer; if several
		// children match, the later one wins.
		if (childCount < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		for (int i = 0; i < childCount - 1; ++i) {
			View content = getChildAt(i);
			if (content instanceof AdapterView) {
				this.adapterView = (AdapterView) content;
			}
			if (content instanceof ScrollView) {
				this.scrollView = (ScrollView) content;
			}
		}

		if (this.adapterView == null && this.scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * 头部处理判断
	 */
	private void updateHeaderState(int y) {
		int marginTop = moveHeader(y);
		// A margin of zero or more sets the state to 3, and a margin between -headerHeight and
		// zero sets it to 2. Below that range the state is left unchanged.
		if (marginTop >= 0 && this.headerState != 3) {
			this.headerState = 3;
		} else if (marginTop < 0 && marginTop > -this.headerHeight) {
			this.headerState = 2;
		}
	}

	/**
	 * 尾部处理判断
	 */
	private void updateFooterState(int y) {
		int marginTop = moveHeader(y);
		// Pull-up moves the same header margin downward, so the footer threshold is the margin's
		// magnitude measured against headerHeight + footerHeight.
		if ((Math.abs(marginTop) >= this.headerHeight + this.footerHeight) && this.footerState != 3) {
			this.footerState = 3;
		} else if (Math.abs(marginTop) < this.headerHeight + this.footerHeight) {
			this.footerState = 2;
		}
	}

	/**
	 * 改变头部顶部外边框，可实现View的上下拖动
	 */
	private int moveHeader(int y) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
		// The margin moves half the finger distance: from -100, a drag of 20 px gives -90.
		float newTopMargin = params.topMargin + y * 0.5F;
		// pullDirection 0 is PULL_UP and 1 is PULL_DOWN. These guards return the margin unchanged
		// instead of letting a reversed drag move it.
		if ((y > 0) && (this.pullDirection == 0) && (Math.abs(params.topMargin) <= this.headerHeight)) {
			// 这里对上拉做一下判断，因为下拉和上拉都是滑动同一个View,如果不判断，多次切换方向后，会出现死滑动的问题
			return params.topMargin;
		} else if ((y < 0) && (this.pullDirection == 1) && (Math.abs(params.topMargin) >= this.headerHeight)) {
			// 这里对下拉做一下判断，防止上拉到一定程度时继续下拉
			return params.topMargin;
		} else {
			params.topMargin = ((int) newTopMargin);
			this.headerView.setLayoutParams(params);
			// 这句不能少，否则头部滑动就是不连贯的，会有点点移动时会卡顿
			invalidate();
		}
		return params.topMargin;
	}

	/**
	 * 判断是否容许滑动View
	 */
	private boolean canPull(int deltaY) {
		boolean canPull = false;
		if (this.headerState == 4 || this.footerState == 4) {
			// 如果是在刷新状态，不允许滑动
			return canPull;
		}
		if (this.adapterView != null) {
			if (deltaY > 0) {
				View child = this.adapterView.getChildAt(0);
				if (child == null) {
					// 如果mAdapterView中没有数据,不允许滑动,否则Adapter中View的空白区域也会被上拉
					return canPull;
				}
				if (this.adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
					// 如果首个元素的上边缘，距离父布局值为0,就说明ListView滑动到了最顶端，此时应该允许下拉刷新
					this.pullDirection = 1;
					return true;
				}
				// 允许顶部有少量内边距的情况
				int top = child.getTop();
				int padding = this.adapterView.getPaddingTop();
				// Tolerates up to 8 px between the first item's top and the list's top padding, so
				// a list with padding still counts as being at the top.
				if ((this.adapterView.getFirstVisiblePosition() == 0) && (Math.abs(top - padding) <= 8)) {
					this.pullDirection = 1;
					return true;
				}
			} else if (deltaY < 0) {
				View lastChild = this.adapterView.getChildAt(this.adapterView.getChildCount() - 1);
				if (lastChild == null) {
					return canPull;
				}
				// Treats the list as at its bottom when the last item is showing and its bottom
				// lies within half a screen width below this layout's height.
				if (lastChild.getBottom() <= getHeight() + halfScreenWidth
						&& this.adapterView.getLastVisiblePosition() == this.adapterView.getCount() - 1) {
					this.pullDirection = 0;
					return true;
				}
			}
		}

		// This check has no else. When the list branch has not already returned true, the
		// scroll-view test decides the result and may overwrite pullDirection.
		if (this.scrollView != null) {
			View child = this.scrollView.getChildAt(0);
			if (deltaY > 0 && this.scrollView.getScrollY() == 0) {
				canPull = true;
				this.pullDirection = 1;// 下拉
			} else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + this.scrollView.getScrollY()) {
				canPull = true;
				this.pullDirection = 0;// 上拉
			}
		}
		return canPull;
	}

	private void triggerHeaderRefresh() {
		this.headerState = 4;
		// A margin of 0 leaves the header fully visible while the refresh runs.
		setHeaderTopMargin(0);
		if (this.headerListener != null) {
			this.headerListener.onRefresh(this);
		}
	}

	private void triggerFooterRefresh() {
		this.footerState = 4;
		// Parks the margin at the fully pulled-up position, which keeps the footer showing during
		// the load.
		setHeaderTopMargin(-(this.headerHeight + this.footerHeight));
		if (this.footerListener != null) {
			this.footerListener.onRefresh(this);
		}
	}

	private int getHeaderTopMargin() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
		return params.topMargin;
	}

	private void setHeaderTopMargin(int top) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
		params.topMargin = top;
		this.headerView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * 布局加载完成后添加尾部并查找内容控件
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
		initContentView();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchStartY = ((int) ev.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) ev.getRawY();
			// canPull also sets pullDirection, which onTouchEvent relies on once this returns
			// true.
			if (canPull(currentY - this.touchStartY)) {
				intercept = true;
			}
			break;
		}
		return intercept;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean toret = true;
		if (!this.refreshDisabled) {

			int currentY = (int) event.getRawY();
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				// 说明已经满足上下拉的要求，允许拖动View了
				int change = currentY - this.touchStartY;
				if (pullDirection == PULL_DOWN) {
					Log.i("PullToRefreshView", " pull down!parent view move!");
					updateHeaderState(change);
				} else if (pullDirection == PULL_UP) {
					Log.i("PullToRefreshView", "pull up!parent view move!");
					updateFooterState(change);
				}
				this.touchStartY = currentY;

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 释放时根据头部外边距判断是否开始刷新或加载

				int currentMarginTop = getHeaderTopMargin();
				if (pullDirection == PULL_DOWN) {
					// Releasing with the header margin at zero or above starts a refresh. Any
					// shorter pull returns the margin to -headerHeight.
					if (currentMarginTop >= 0) {
						// 开始刷新
						triggerHeaderRefresh();
					} else {
						// 还没准备刷新，就回到起始状态
						setHeaderTopMargin(-this.headerHeight);
					}
				} else if (pullDirection == PULL_UP) {
					if (Math.abs(currentMarginTop) >= this.headerHeight + this.footerHeight) {
						// 开始加载更多
						triggerFooterRefresh();
					} else {
						// 还没准备加载更多，就回到起始状态
						setHeaderTopMargin(-this.headerHeight);
					}
				}
				break;
			}
			// super.onTouchEvent still receives every event here. When refresh is disabled, this
			// whole block, including the call to super, is skipped and true is returned.
			toret = super.onTouchEvent(event);
		}
		return toret;
	}

	public void setOnFooterRefreshListener(PullToRefreshListener footerListener) {
		this.footerListener = footerListener;
	}

	public void setOnHeaderRefreshListener(PullToRefreshActionListener headerListener) {
		this.headerListener = headerListener;
	}

}
