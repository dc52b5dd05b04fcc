/*
 * Carries one share: a context and platform code fixed by the constructor, plus text, image and
 * link that are set afterwards. Its toString is what ShareSender writes to the log when it sends.
 * The static methods work apart from any instance: share passes straight to shareWebPage, which
 * logs the title and link and shows a short toast.
 */
package com.ralbedor.util.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ralbedor.util.Logger;
import com.ralbedor.util.share.ContactsCallback;

/**
 * 一次向第三方平台的分享：平台（ShareType 的编号）、文字、图片和链接，由 ShareSender 发出。
 * 微信的网页分享（share、shareWebPage）没有接入微信客户端：只记日志并提示分享成功。
 */
public class ShareHelper {

	private final Context context;
	private final int platform;
	private ContactsCallback callback;
	private int shareType;
	private String text;
	private String imageUrl;
	private String targetUrl;
	private String topicId;

	public ShareHelper(Context context, int platform) {
		this.context = context;
		this.platform = platform;
	}

	public Context getContext() {
		return context;
	}

	public int getPlatform() {
		return platform;
	}

	public String getTopicId() {
		return topicId;
	}

	/** 分享结果交给 callback */
	public void setCallback(ContactsCallback callback) {
		this.callback = callback;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		// Only platform, type, text, image and link go into the text, so topicId and callback are
		// left out, and unset fields print as null.
		return "ShareHelper{platform=" + platform + ", type=" + shareType + ", text=" + text + ", image="
				+ imageUrl + ", url=" + targetUrl + "}";
	}

	/** 以网页形式分享到微信（toTimeline 为真时分享到朋友圈） */
	public static void share(Context context, String title, String content, String url, Bitmap thumb,
			boolean toTimeline) {
		shareWebPage(context, title, content, url, thumb, toTimeline);
	}

	public static void shareWebPage(Context context, String title, String content, String url, Bitmap thumb,
			boolean toTimeline) {
		Logger.info("ShareHelper", "微信分享" + (toTimeline ? "(朋友圈)" : "") + "：" + title + " " + url);
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
