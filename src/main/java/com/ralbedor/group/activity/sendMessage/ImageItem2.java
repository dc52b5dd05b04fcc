/*
 * Holds one entry of the image grid. Type 1 entries carry a drawable resource id and others carry
 * an image path, depending on which constructor was used.
 */
package com.ralbedor.group.activity.sendMessage;

class ImageItem2 {
	private int type;

	private int resId;

	private String path;

	final SendMessageActivity activity;

	public ImageItem2(SendMessageActivity paramSendMessageActivity, int paramInt1, int paramInt2) {
		activity = paramSendMessageActivity;
		type = paramInt1;
		resId = paramInt2;
	}

	public ImageItem2(SendMessageActivity paramSendMessageActivity, int paramInt, String paramString) {
		activity = paramSendMessageActivity;
		type = paramInt;
		path = paramString;
	}

	int getType() {
		return type;
	}

	int getResId() {
		return resId;
	}

	String getPath() {
		return path;
	}
}
