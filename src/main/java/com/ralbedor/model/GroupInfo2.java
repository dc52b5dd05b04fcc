/*
 * Group summary built from a server JSON response: parseGroupList turns each object under the
 * groupList key into one GroupInfo2 by copying its fields.
 */
package com.ralbedor.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfo2
{
	/**
	 * Fields are package-private, so classes in this package can read groupMemberId and info,
	 * which have no getters.
	 */
	String groupName;
	
	String groupId;
	
	String groupImg;
	
	String groupMemberId;

	String groupMemberNickName;
	
	String info;
	
	int flag;
	
	/**
	 * Returns an empty list when groupList is missing or not an array. Missing keys in an entry
	 * become empty strings, or 0 for flag; e.g. {"groupList":[{"groupId":"7","flag":1}]} yields
	 * one group with groupId "7", flag 1 and empty name, image, member and info fields.
	 */
	public static List parseGroupList(JSONObject jObj) 
	{
		List list = new ArrayList();
		
		JSONArray groupArr = jObj.optJSONArray("groupList");
		
		GroupInfo2 gVo = null;
		
		if(groupArr!=null)
		{
			int size = groupArr.length();
			
			JSONObject json = null;
			
			for (int i = 0; i < size; i++)
			{
				gVo = new GroupInfo2();
				
				json = groupArr.optJSONObject(i);
				
				gVo.setFlag(json.optInt("flag"));
				
				gVo.setGroupId(json.optString("groupId"));
				
				gVo.setGroupImg(json.optString("groupImg"));
				
				gVo.setGroupMemberId(json.optString("groupMemberId"));
				
				gVo.setGroupMemberNickName(json.optString("groupMemberNickName"));
				
				gVo.setInfo(json.optString("info"));
				
				gVo.setGroupName(json.optString("groupName"));
				
				list.add(gVo);
			}
		}
		
		return list;
	}


	public String getGroupId()
	{
		return groupId;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupImg()
	{
		return groupImg;
	}

	public void setGroupImg(String groupImg)
	{
		this.groupImg = groupImg;
	}

	public String getGroupMemberNickName()
	{
		return groupMemberNickName;
	}

	public void setGroupMemberNickName(String groupMemberNickName)
	{
		this.groupMemberNickName = groupMemberNickName;
	}
	
	public int getFlag()
	{
		return flag;
	}

	public void setGroupMemberId(String groupMemberId)
	{
		this.groupMemberId = groupMemberId;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}
}
