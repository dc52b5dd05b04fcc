/*
 * Write-only contact record holding a name, address, phone, email, website, note and up to two
 * image strings; every field has a setter and none has a getter.
 */
package com.ralbedor.model;

public class UserInfo2 {

	private String name; // 名字
	private String id;
	private String content;
	private String address; // 地址
	private String phone; // 电话
	private String email; // 邮箱
	private String website; // 网址
	private String note; // 备注
	private String[] images = new String[2];

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	// 第一个为空时填第一个，否则填第二个
	public void addImage(String image) {
		// A third call overwrites the second slot, and a null first image leaves slot 0 empty so
		// the next call fills it.
		if (images[0] == null) {
			images[0] = image;
		} else {
			images[1] = image;
		}
	}

	
	
}
