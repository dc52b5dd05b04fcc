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
	public static String currentUserId;
	public static String loginState;
	public static String loginMode;
	public static String mode;
	public static String appId;

	/** 当前圈子 */
	public static String groupId;
	public static String circleId;
	public static String cid;
	public static String categoryId;
	public static String currentGroupId;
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
	public static String description;
	public static String bannerUrl;
	public static String headImgUrl;
	public static String pendingHeadPic;
	public static String pendingBannerPic;
	public static int memberLevel;
	public static int memberNumber;
	public static int level;
	public static int userCount;
	public static int unreadCount;
	public static int circleCount;
	public static int friendCount;
	/** 圈子选中标记（圈子id -> 是否选中） */
	public static Map<String, Boolean> groupFlags = new HashMap<String, Boolean>();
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
	public static String locationFlag;

	/** 名片 */
	public static int cardFlag;
	public static int cardState;
	public static int cardStatus;
	public static int cardEdited;
	public static int cardEditMode;
	public static int cardSaveState;

	/** 头像与图片 */
	public static String headPath;
	public static String headImagePath;
	public static String headImageUrl;
	public static String cropImagePath;
	public static String sceneCropPath;
	public static String sportCropPath;
	public static String selectMediaPath;

	/**
	 * 清空所有状态（退出登录时调用）
	 */
	public static void reset() {
		userId = null;
		uid = null;
		userName = null;
		currentUserId = null;
		loginState = null;
		loginMode = null;
		mode = null;
		appId = null;
		groupId = null;
		circleId = null;
		cid = null;
		categoryId = null;
		currentGroupId = null;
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
		description = null;
		bannerUrl = null;
		headImgUrl = null;
		pendingHeadPic = null;
		pendingBannerPic = null;
		memberLevel = 0;
		memberNumber = 0;
		level = 0;
		userCount = 0;
		unreadCount = 0;
		circleCount = 0;
		friendCount = 0;
		groupFlags.clear();
		selectedCircleMap.clear();
		topicId = null;
		currentMsgId = null;
		customTitle = null;
		defaultTitle = null;
		recordTitle = null;
		cityName = null;
		locationFlag = null;
		cardFlag = 0;
		cardState = 0;
		cardStatus = 0;
		cardEdited = 0;
		cardEditMode = 0;
		cardSaveState = 0;
		headPath = null;
		headImagePath = null;
		headImageUrl = null;
		cropImagePath = null;
		sceneCropPath = null;
		sportCropPath = null;
		selectMediaPath = null;
	}
}
