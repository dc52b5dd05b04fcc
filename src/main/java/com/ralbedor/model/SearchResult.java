/*
 * Public page of search results: totals, paging values and member, group and message lists.
 */
package com.ralbedor.model;

import java.util.List;

public class SearchResult
{
	public int totalCount;

	public int pageIndex;

	public int pageSize;

	public List memberList;

	public List groupList;

	public List messageList;

}
