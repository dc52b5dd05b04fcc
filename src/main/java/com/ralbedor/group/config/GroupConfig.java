/*
 * Serializable holder for one group's settings and paging state; defaults allow 999 members, open
 * joining without verification, pages of 100 from index 0, and list position -1.
 */
package com.ralbedor.group.config;

import java.io.Serializable;

public class GroupConfig implements Serializable {

	public int maxMembers = 999;
	public boolean allowJoin = true;
	public int memberCount = 0;
	public int pageIndex = 0;
	public boolean adminRole = false;
	public boolean verifyOnJoin = false;
	public int pageSize = 100;
	public int offset = 0;
	public int postionInMyGroupList = -1;
	public boolean muteGroup = false;
	public boolean hasApplyerUnchecked = false;// 是否有审批请求
	public boolean isMemberContent = false;

}
