package com.ralbedor.util;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 手机号：11 位，13 到 19 开头，154 除外 */
	public static final String MOBILE_PATTERN = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";

	/** null 或长度为 0 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** null 或没有任何字段 */
	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}

	/** null 转为 "" */
	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/** 把 \\uXXXX 形式的转义还原成字符（用于打印服务器返回的 json） */
	public static String unescape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// The check i + 5 < length ensures that indices i+2 to i+5, the four hex digits, all
			// exist. With fewer characters left, the backslash is copied unchanged.
			if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是转义，原样保留
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
