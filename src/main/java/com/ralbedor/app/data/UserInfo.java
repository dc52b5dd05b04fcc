/*
 * Two static image URLs, both null until other code assigns them.
 */
package com.ralbedor.app.data;

/**
 * 当前用户的头像地址
 */
public class UserInfo {
	public static String memberProfileImageUrl;
	public static String logoimg;
}
