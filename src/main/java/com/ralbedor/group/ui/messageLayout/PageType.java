/*
 * Pages a message layout can appear on; AudioMessageLayout2 checks them for truncation and clicks.
 */
package com.ralbedor.group.ui.messageLayout;

public enum PageType {

	REPLY,
	INDEX,
	ALL,
	COLLECTION,
	MEMBER,
	SEARCH;

}
