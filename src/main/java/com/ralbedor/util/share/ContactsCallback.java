package com.ralbedor.util.share;

/**
 * 好友、联系人加载或分享的结果
 */
public interface ContactsCallback {

	/** 成功，data 为结果（好友列表等） */
	void onResult(Object data);

	/** 失败或没有结果 */
	void onLoadFailed(Object data);

	/** 是否还有下一页 */
	void updatePageIndex(boolean hasMore);
}
