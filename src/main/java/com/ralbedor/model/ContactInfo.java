/*
 * Contact entry whose identity is its mobile number: equals and hashCode look only at mobile, so
 * rowId, username and flag do not affect equality.
 */
package com.ralbedor.model;

import com.ralbedor.util.StringUtils;

public class ContactInfo
{
	private Long rowId;

	private String username;

	private String mobile;
	
	private int flag;

	public ContactInfo()
	{
	}

	
	public ContactInfo(Long rowId, String mobile) {
		super();
		this.rowId = rowId;
		this.mobile = mobile;
	}



	public ContactInfo(String mobile) {
		super();
		this.mobile = mobile;
	}



	public Long getRowId()
	{
		return rowId;
	}



	public void setFlag(int flag) {
		this.flag = flag;
	}



	public void setRowId(Long rowId)
	{
		this.rowId = rowId;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getUsername()
	{
		return username;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getMobile()
	{
		return mobile;
	}

	@Override
	public boolean equals(Object obj) {
		
		// This local result is separate from the flag field.
		boolean flag = false;
		
		if(obj != null)
		{
			
			String temp = ((ContactInfo)obj).getMobile();
			
			// An other mobile that StringUtils.isEmpty reports empty never matches; a null mobile
			// on this side also never matches, since temp.equals(null) is false.
			if(!StringUtils.isEmpty(temp))
				flag = temp.equals(this.mobile);
		}
		
		return flag;
	}

	@Override
	public int hashCode() {
		// A null mobile hashes to 0, consistent with equals on mobile.
		return mobile == null ? 0 : mobile.hashCode();
	}
	
	
	@Override
	public String toString()
	{
		return "ContactInfo{" +
				"rowId=" + rowId +
				", username='" + username + '\'' +
				", mobile='" + mobile + '\'' +
				", flag=" + flag +
				'}';
	}
}
