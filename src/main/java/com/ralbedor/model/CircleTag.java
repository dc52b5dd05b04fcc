/*
 * Holds a group found in search, set as the tag of its button and avatar; the one-argument
 * constructor leaves every field but id null.
 */
package com.ralbedor.model;

/**
 * 搜索结果中的圈子，作为按钮和头像的tag；id is the group id.
 */
public class CircleTag {

	public String id;

	private String name;

	private String head;

	private String number;

	private String creator;

	public CircleTag(String id) {
		this.id = id;
	}

	public CircleTag(String name, String head, String number, String creator, String id) {
		this.name = name;
		this.head = head;
		this.number = number;
		this.creator = creator;
		this.id = id;
	}

	public String getGroupId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}
}
