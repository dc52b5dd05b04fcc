/*
 * Plain record of one registered address-book contact; its fields are filled in one by one after
 * construction.
 */
package com.ralbedor.group.activity;

/**
 * 通讯录中已注册的联系人：手机号、用户 id、本地通讯录里的名字，flag 1 可添加/推荐、2 已添加，state 为搜索时的选中状态。
 */
class ContactItem {
	final AddressBookActivity activity;
	String phone;
	String id;
	String name;
	int flag;
	int state;

	ContactItem(AddressBookActivity activity) {
		this.activity = activity;
	}
}
