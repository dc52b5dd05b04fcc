package com.ralbedor.util.share.callback;

/**
 * 在分享菜单中选定了一种分享方式（typeCode 见 ShareType）
 */
public interface ShareCallback {

	/**
	 * ShareParams.onChoice has the same signature and stores this code as shareMode.
	 */
	void onShare(int typeCode);
}
