/*
 * Serializable friend record with public fields, where identity is the uid: equals compares uids
 * and every instance hashes to the same constant.
 */
package com.ralbedor.model;

import com.ralbedor.util.StringUtils;

import java.io.Serializable;

public class Friend implements Serializable
{
	public String uid;

	public String nickName;

	public String joinDate;

	public String head;
	
	public int flag;
	
	public String remark;
	
	public String note;

	public Friend(){}
	
	public Friend(String uid, String nickName) 
	{
		this.uid = uid;
		this.nickName = nickName;
	}
	
	
	public Friend(String uid, String nickName, String head) 
	{
		this.uid = uid;
		this.nickName = nickName;
		this.head = head;
	}
    

	public Friend(String uid, String nickName, String note, Object o) {
        this.uid = uid;
        this.nickName = nickName;
        this.note = note;
    }

    public String getUid()
	{
		return uid;
	}

	public void setHead(String head)
	{
		this.head = head;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getHead() 
	{
		return head;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Returns true only when both uids are non-empty and equal; an empty uid on either side makes
	 * the friends unequal.
	 */
	private boolean isSameUser(Friend f)
	{
	   return (!StringUtils.isEmpty(this.uid) && !StringUtils.isEmpty(f.uid)) ? this.uid.equals(f.uid) : false;
	}

    @Override
    public boolean equals(Object obj) {
        return isSameUser((Friend) obj);
    }


    /**
     * Always 1, which keeps hashing consistent with uid-based equals; hash collections then rely
     * on equals for every comparison.
     */
    @Override
	public int hashCode() {
		return 1;
	}

	/**
	 * joinDate and flag are printed, but remark and note are not.
	 */
	@Override
	public String toString() {
		return "Friend [uid=" + uid + ", nickName=" + nickName + ", joinDate="
				+ joinDate + ", head=" + head + ", flag=" + flag + "]";
	}
}
