package com.ralbedor.util.constant;

/**
 * 选图、拍照界面之间传递的动作类型（intent 的 actiontype）
 */
public class ActionType {

	/** 选视频 */
	public static final String VIDEO = "video";

	/** 拍照 */
	public static final String CAMERA = "camera";
	/**
	 * TAKE_PHOTO equals CAMERA, so either constant matches the same intent value.
	 */
	public static final String TAKE_PHOTO = CAMERA;

	/**
	 * 从相册只选一张（头像、名片 logo 等）：相册和选图界面之间来回传递时保持单选
	 */
	public static final String SINGLE_SELECT = "single";
	/**
	 * These three aliases equal SINGLE_SELECT, so any of them selects single-select mode.
	 */
	public static final String SPECIAL = SINGLE_SELECT;
	public static final String ALBUM = SINGLE_SELECT;
	public static final String PICK_ALBUM = SINGLE_SELECT;
}
