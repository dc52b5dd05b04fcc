/*
 * Builds a bottom popup in code: a four-column grid of targets, two optional buttons that stay
 * hidden until their setters run, and a cancel button. A pick dismisses the popup, then
 * OauthHelper decides between sharing at once and authorizing first, with the chosen code kept in
 * pendingType for onShow to consume. shareParams, shareType, groupId and msgId are only stored in
 * this class, and ShareTypeListener and the grid helpers are handed the menu itself.
 */
package com.ralbedor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.share.model.ShareParams;
import com.ralbedor.util.share.oauth.OauthHelper;
import com.tencent.connect.auth.QQAuth;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部分享菜单：分享目标的格子，可选的操作按钮(删除/取消通知、置顶)和取消按钮。
 * A target with a callback runs the callback; any other target opens the share page once its
 * platform is authorized. Sina Weibo and QQ Zone are authorized from here, and the share goes on
 * in onShow when the window gets the focus back.
 */
public class ShareMenu extends PopupWindow {

	Context context;

	List<ShareType> shareItems;

	/**
	 * Shared OauthHelper instance; shareTo asks it whether a target's platform already has
	 * authorization.
	 */
	OauthHelper shareManager = OauthHelper.getInstance();

	ShareParams shareParams;

	/** 分享来源类型，4为圈子消息 */
	int shareType;

	String groupId;

	String msgId;

	/** 等待授权完成后分享的平台，-1为没有 */
	private int pendingType = -1;

	private Button actionButton;

	private Button topButton;

	public ShareMenu(Context context, ShareType[] shareItems) {
		// Copies the array into an ArrayList, so the menu holds its own resizable list instead of
		// the fixed-size view that Arrays.asList returns.
		this(context, new ArrayList<ShareType>(Arrays.asList(shareItems)));
	}

	public ShareMenu(Context context, List<ShareType> shareItems) {
		super(context);
		this.context = context;
		this.shareItems = shareItems;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(20, 20, 20, 20);

		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setVerticalSpacing(20);
		// The adapter and the click listener are given this menu itself, not the list or a
		// callback.
		grid.setAdapter(new ShareGridAdapter(this, context));
		grid.setOnItemClickListener(new ItemClickListener(this));
		layout.addView(grid);

		actionButton = new Button(context);
		// Hidden until setDismissListener makes it visible and hands it to a callback.
		actionButton.setVisibility(View.GONE);
		layout.addView(actionButton);

		topButton = new Button(context);
		topButton.setText("置顶");
		// Hidden until setShareListener makes it visible and wires its click.
		topButton.setVisibility(View.GONE);
		layout.addView(topButton);

		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(cancelButton);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key and touch focus from the window beneath it while
		// shown.
		setFocusable(true);
	}

	/** 设置分享内容和来源类型 */
	public void setShareParams(ShareParams shareParams, int shareType) {
		this.shareParams = shareParams;
		this.shareType = shareType;
	}

	/** 显示操作按钮，由callback设置其文字和点击事件 */
	public void setDismissListener(ViewPressCallback callback) {
		actionButton.setVisibility(View.VISIBLE);
		// The callback receives the button itself, so it chooses both the label and the click
		// action. Calling this again reruns a callback on the same button.
		callback.onPress(actionButton);
	}

	/** 显示置顶按钮，点击时交给callback */
	public void setShareListener(final ViewClickCallback callback) {
		topButton.setVisibility(View.VISIBLE);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(v);
			}
		});
	}

	public void showAt(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** 带上圈子id和消息id显示 */
	public void showWithIds(View parent, String groupId, String msgId) {
		this.groupId = groupId;
		this.msgId = msgId;
		showAt(parent);
	}

	/** 点击第position个分享目标 */
	void shareTo(int position) {
		ShareType type = shareItems.get(position);
		// Dismissed before any branch, so the callback, share page or login screen opens with the
		// menu already gone.
		dismiss();
		if (type.callback != null) {
			type.callback.onAction();
		} else if (shareManager.checkAuth(context, type.typeCode)) {
			new ShareTypeListener(this).onShare(type.typeCode);
		} else {
			// Stored before authorize starts so that onShow can resume this share. A later pick
			// overwrites it, so only the last unauthorized target is remembered.
			pendingType = type.typeCode;
			authorize(type.typeCode);
		}
	}

	/** 新浪微博(1)和QQ空间(3)在这里授权，授权结果由各自的监听器保存 */
	private void authorize(int typeCode) {
		// Codes other than 1 and 3, or 3 with a non-Activity context, start no login. pendingType
		// stays set, so onShow will still attempt the share.
		if (typeCode == 1) {
			Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sample-app.example/");
			// 装了微博客户端时用SSO，否则用网页登录
			if (MiscUtils.isPackageInstalled(context, "com.sina.weibo") && context instanceof Activity) {
				// SsoHandler takes an Activity, so the SSO path runs only when the context is one.
				// Otherwise the web login below is used.
				new SsoHandler((Activity) context, weibo).authorize(new WeiboAuthListener(this));
			} else {
				weibo.anthorize(context, new WeiboLoginListener(this));
			}
		} else if (typeCode == 3 && context instanceof Activity) {
			QQAuth.createInstance("YOUR_QQ_APP_ID", context).login((Activity) context, "", new QQAuthListener(this));
		}
	}

	/** 窗口重新获得焦点时，继续授权前选中的分享 */
	public void onShow() {
		if (pendingType != -1) {
			// Cleared before sharing, so a repeated onShow, such as on another focus change, does
			// not share the same target twice.
			int typeCode = pendingType;
			pendingType = -1;
			new ShareTypeListener(this).onShare(typeCode);
		}
	}
}
