/*
 * Full-window popup for the private chat page: a dimmed FrameLayout with the menu panel pinned to
 * its top, shown at the anchor's position and sized to the chat area. show slides the panel in,
 * sets the static isShown flag and tells a MenuStateListener activity. setState(1) dismisses the
 * popup, starts the slide-out and clears the flag. notifyActivity asks PrivateMessageActivity to
 * delete every message, and the blacklist button's label and listener mode follow blackListState.
 */
package com.ralbedor.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ralbedor.adapter.MenuStateListener;
import com.ralbedor.group.activity.PrivateMessageActivity;
import com.ralbedor.member.R;

/**
 * 私信页的菜单：清空聊天记录、加入/移出黑名单、取消。菜单面板(ui_private_chat_delete)从聊天列表顶部滑出，
 * 下面半透明的部分点击即关闭。
 */
public class PrivateMessageMenu extends PopupWindow {

	/** 菜单是否打开，所有菜单共用 */
	public static boolean isShown = false;

	Activity activity;

	/** 菜单面板 */
	View container;

	private View anchor;

	private View panel;

	/**
	 * @param menuView       菜单面板，含清空(private_chat_clear)、黑名单(private_chat_black)、取消(private_chat_cancel)按钮
	 * @param anchor         菜单显示在它的顶部
	 * @param panel          菜单盖住的区域，决定菜单高度
	 * @param blackListState 1表示对方已在黑名单中
	 */
	public PrivateMessageMenu(Activity activity, View menuView, View anchor, View panel, int blackListState) {
		super(activity);
		this.activity = activity;
		this.container = menuView;
		this.anchor = anchor;
		this.panel = panel;

		FrameLayout root = new FrameLayout(activity);
		// 半透明背景，点击关闭
		root.setBackgroundColor(0x80000000);
		// Clicks on the dim area outside the panel go to DismissClickListener, the same listener
		// the cancel button gets.
		root.setOnClickListener(new DismissClickListener(this));
		root.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// No popup background, so the root's translucent color is what shows.
		setBackgroundDrawable(null);

		menuView.findViewById(R.id.private_chat_clear).setOnClickListener(new ActionClickListener(this));
		Button blackButton = (Button) menuView.findViewById(R.id.private_chat_black);
		// Any state other than 1 offers adding to the blacklist; the listener gets 1 or 0 to match
		// the label.
		if (blackListState == 1) {
			blackButton.setText("移出黑名单");
			blackButton.setOnClickListener(new PrivateMessageClickListener(this, 1));
		} else {
			blackButton.setText("加入黑名单");
			blackButton.setOnClickListener(new PrivateMessageClickListener(this, 0));
		}
		menuView.findViewById(R.id.private_chat_cancel).setOnClickListener(new DismissClickListener(this));
	}

	/** 显示在聊天列表顶部，高度与聊天区域相同 */
	public void show() {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Before the first layout the panel's height is 0, so the popup keeps the full-window
		// height set in the constructor.
		if (panel.getHeight() > 0) {
			setHeight(panel.getHeight());
		}
		// location[1] is the anchor's y in the window, so the popup's top lines up with the
		// anchor's top.
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, location[1]);
		animate(true);
		isShown = true;
		if (activity instanceof MenuStateListener) {
			((MenuStateListener) activity).onMenuStateChanged(true);
		}
	}

	/** 面板滑入或滑出，滑出结束后隐藏面板 */
	void animate(boolean show) {
		// If the panel has not been measured yet, the anchor's height is used as the slide
		// distance.
		int height = container.getHeight() > 0 ? container.getHeight() : anchor.getHeight();
		TranslateAnimation animation;
		if (show) {
			container.setVisibility(View.VISIBLE);
			// Slides from one panel height above its place down into it; the hide branch runs the
			// reverse.
			animation = new TranslateAnimation(0, 0, -height, 0);
		} else {
			animation = new TranslateAnimation(0, 0, 0, -height);
			animation.setAnimationListener(new HideAnimationListener(this));
		}
		animation.setDuration(250);
		container.startAnimation(animation);
	}

	/** 清空按钮：让私信页删除全部聊天记录 */
	void notifyActivity() {
		if (activity instanceof PrivateMessageActivity) {
			((PrivateMessageActivity) activity).deleteAllMessages();
		}
	}

	/** 1: 聊天记录已清空，关闭菜单 */
	public void setState(int state) {
		// Other states, or a menu that is already closed, change nothing.
		if (state == 1 && isShowing()) {
			dismiss();
			animate(false);
			isShown = false;
		}
	}
}
