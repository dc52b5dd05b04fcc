/*
 * Process-wide static state for the signed-in user, current circle, compose titles, location, card
 * flag and image paths. The fields are public and static with no synchronization, and reset() puts
 * each one back to its starting value.
 */
package com.ralbedor.app.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时的全局状态：当前用户、当前圈子、发布页标题、名片和头像的临时数据等。
 * 退出登录时由 reset() 清回初始值。
 */
public class AppConfig {

	/** 当前用户 */
	public static String userId;
	public static String uid;
	public static String userName;
	public static String loginState;
	/**
	 * Starts as the string 0, and reset sets it back to 0, not to null.
	 */
	public static String mode = "0";

	/** 当前圈子 */
	public static String groupId;
	public static String categoryId;
	public static String lastGroupId;
	public static String groupName;
	public static String groupDisplayName;
	public static String groupTitle;
	public static String groupSign;
	public static String groupImageUrl;
	public static String groupThumbUrl;
	public static String groupSetOnOff;
	public static String ownerName;
	public static String memberName;
	public static String memberStatus;
	public static String bannerUrl;
	public static String headImgUrl;
	public static String pendingHeadPic;
	public static String pendingBannerPic;
	public static int memberLevel;
	public static int memberNumber;
	public static int unreadCount;
	public static int circleCount;
	public static int friendCount;
	/** 圈子选中标记（圈子id -> 是否选中） */
	public static Map<String, Boolean> selectedCircleMap = new HashMap<String, Boolean>();

	/** 当前消息 */
	public static String topicId;
	public static String currentMsgId;

	/** 发布页标题 */
	public static String customTitle;
	public static String defaultTitle;
	public static String recordTitle;

	/** 位置 */
	public static String cityName;
	/** 发布的消息是否显示位置（1 显示），UserProfile.createDefault 按它填写 */
	public static String locationFlag = "1";

	/** 名片 */
	/** 是否已有名片（服务器的 if_card，保存名片后为 1） */
	public static int cardEdited;

	/** 头像与图片 */
	public static String headPath;
	public static String headImagePath;
	public static String headImageUrl;
	public static String cropImagePath;
	public static String selectMediaPath;

	/**
	 * 清空所有状态（退出登录时调用）
	 */
	public static void reset() {
		// Strings go back to null and counters to 0, except mode and locationFlag, which regain
		// their defaults.
		userId = null;
		uid = null;
		userName = null;
		loginState = null;
		mode = "0";
		groupId = null;
		categoryId = null;
		lastGroupId = null;
		groupName = null;
		groupDisplayName = null;
		groupTitle = null;
		groupSign = null;
		groupImageUrl = null;
		groupThumbUrl = null;
		groupSetOnOff = null;
		ownerName = null;
		memberName = null;
		memberStatus = null;
		bannerUrl = null;
		headImgUrl = null;
		pendingHeadPic = null;
		pendingBannerPic = null;
		memberLevel = 0;
		memberNumber = 0;
		unreadCount = 0;
		circleCount = 0;
		friendCount = 0;
		// The map is cleared rather than replaced, so code that holds a reference to it sees it
		// empty.
		selectedCircleMap.clear();
		topicId = null;
		currentMsgId = null;
		customTitle = null;
		defaultTitle = null;
		recordTitle = null;
		cityName = null;
		// locationFlag returns to 1, its initial value, rather than null.
		locationFlag = "1";
		cardEdited = 0;
		headPath = null;
		headImagePath = null;
		headImageUrl = null;
		cropImagePath = null;
		selectMediaPath = null;
	}
}
