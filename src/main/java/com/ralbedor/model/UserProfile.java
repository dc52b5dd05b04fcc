/*
 * Broad serializable model for a profile, group or conversation row, holding display text, counts,
 * a message summary, selection state, lists of members, friends and messages, and a screen
 * position. createDefault assembles the current user's entry from values in MandalaApplication and
 * AppConfig, and ordering goes through compareWith. Most members are plain getters and setters;
 * the setters with logic are applyFlag, setFallbackName and setPosition.
 */
package com.ralbedor.model;

import android.text.TextUtils;

import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.sync.SyncType;
import com.ralbedor.group.config.GroupConfig;
import com.ralbedor.util.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfile implements Serializable, Comparable
{

	private String title;

	private String subtitle;

	private String bgImage;

	/**
	 * members, friends and messages are raw lists set to empty by the no-argument constructor;
	 * extras and options have no initial value.
	 */
	private List members;

	private String phone;

	private String region;

	private String remarkText;

	private String flagText;

	private int level;

	private String cover;

	private String intro;

	private String fallbackName;

	private int count;

	private BusinessCard card;

	private String avatarUrl;

	private String remarkName;

	private String gender;

	private String signature;

	private String birthday;

	private String shortDesc;
	
	private String address;

	private String groupName;
	
	private String location;
	
	private List extras;
	
	/**
	 * options is null until setOptions is called; getOptions returns the array as given.
	 */
	private Option[] options;

	private List friends;
	
	private String sourceTag;
	
	private String groupType;
	
	/**
	 * selected is false on creation and is changed by setSelected or by applyFlag.
	 */
	private boolean selected = false;
	
	private int index;
	
	private int rank;
	
	/**
	 * visible starts true and mode starts as SyncType.NEW; both have setters but no getters here.
	 */
	private boolean visible = true;
	
	private SyncType mode = SyncType.NEW;

	/**
	 * Fixed two-element array written in place by setPosition and returned directly by
	 * getPosition.
	 */
	private int[] position = new int[2];

	
	/**
	 * groupId is a primitive long, so it is 0 until set.
	 */
	private long groupId;


	/**
	 * Public field, read and written directly rather than through accessors.
	 */
	public GroupConfig owner;
	
	
	/** 最后一条消息 */
	private String lastMessage;
	
	/** 未读消息个数 */
	private long unreadCount;

    public void setStatus(int state) {
        this.status = state;
    }

    /** 消息状态 */
	private int status;
	
	/** 最后一条消息时间 */
	private String lastTime;

	/**
	 * memberCount, memberLimit and subscriberCount are ints with 0 as the unset value.
	 */
	private int memberCount;

	private String note2;
	
	private long createdAt;

	private int pendingCount;
	
	private String ownerName;
	
	private List messages;

	private String description;

	private String lastContent;

	private int memberLimit;

	private String lastSender;

	private int subscriberCount;



	public UserProfile()
	{
		members = new ArrayList();
		friends = new ArrayList();
		messages = new ArrayList();
	}

	

	/**
	 * Calls super() instead of the no-argument constructor, so members, friends and messages stay
	 * null and their getters return null until set. Card, avatar, phone and similar fields are not
	 * parameters and also stay unset.
	 */
	public UserProfile(long createdAt, long groupId, long unreadCount,
			int memberCount, String groupName, String ownerName, String intro,
			String location, String cover, String fallbackName, int memberLimit,
			int subscriberCount, String note2, String shortDesc, int status, int level,
			String title, String description, String subtitle,
			String lastMessage, String lastTime) {
		super();
		this.title = title;
		this.groupId = groupId;
		this.lastMessage = lastMessage;
		this.status = status;
		this.unreadCount = unreadCount;
		this.memberCount = memberCount;
		this.cover = cover;
		this.createdAt = createdAt;
		this.intro = intro;
		this.location = location;
		this.ownerName = ownerName;
		this.level = level;
		this.fallbackName = fallbackName;
		this.subtitle = subtitle;
		this.groupName = groupName;
		this.memberLimit = memberLimit;
		this.subscriberCount = subscriberCount;
		this.shortDesc=shortDesc;
		this.note2 = note2;
		this.description = description;
		this.lastTime = lastTime;
	}



	/**
	 * Values are read in this order; AppConfig.locationFlag and AppConfig.groupId must hold
	 * decimal numbers, or Integer.parseInt and Long.parseLong throw NumberFormatException and no
	 * profile is returned.
	 */
	public static UserProfile createDefault()
	{
		UserProfile mine = new UserProfile();

		// A userId with any non-digit character is skipped, leaving memberCount at 0.
		if(TextUtils.isDigitsOnly(MandalaApplication.userId)){
			mine.setMemberCount(Integer.parseInt(MandalaApplication.userId));
		}

		mine.setOwnerName(AppConfig.ownerName);

		// The remark name is the string MiscUtils.buildImageUrl returns for 1 and the user id.
		mine.setRemarkName(MiscUtils.buildImageUrl(1, MandalaApplication.userId));
		
		mine.setSubscriberCount(0);
		mine.setShortDesc("0");
		
		// Any locationFlag that parses to 1 gives location "1"; e.g. "01" gives "1" and "2" gives
		// "0".
		if(Integer.parseInt(AppConfig.locationFlag)==1) {
			mine.setLocation("1");
		}else {
			mine.setLocation("0");
		}
		
		
		mine.setCover("");
		// Stores the current time in whole seconds as text; integer division drops the
		// milliseconds, so 5999 ms becomes "5".
		mine.setNote2(""+System.currentTimeMillis() / 1000);
		mine.setGroupId(Long.parseLong(AppConfig.groupId));

		mine.setUnreadCount(Long.parseLong(AppConfig.groupId));
		
		// Passing "2" marks the profile selected, since applyFlag deselects only for "1".
		mine.applyFlag("2");
		
		return mine;
	}


	public String getRemarkName() {
		return remarkName;
	}

	public int getSubscriberCount() {
		return subscriberCount;
	}

	public String getShortDesc() {
		return shortDesc;
	}


	public int getLevel() {
		return level;
	}



	public List getMembers() {
		return members;
	}


	public String getLastSender() {
		return lastSender;
	}



	public String getLastContent() {
		return lastContent;
	}



	public int getPendingCount() {
		return pendingCount;
	}





	public List getMessages() {
		return messages;
	}



	public String getTitle() {
		return title;
	}



	public String getSubtitle() {
		return subtitle;
	}



	public String getDescription() {
		return description;
	}




	public BusinessCard getCard() {
		return card;
	}

	public String getGroupName() {
		return groupName;
	}


	public Option[] getOptions() {
		return options;
	}



	public int getRank() {
		return rank;
	}


	public String getGroupType() {
		return groupType;
	}


	public String getSourceTag() {
		return sourceTag;
	}



	public String getLastMessage() {
		return lastMessage;
	}


	public String getLastTime() {
		return lastTime;
	}

	/**
	 * Treats any two profiles as equal, so sorting keeps their existing order.
	 */
	public int compareWith(UserProfile obj)
	{
		return 0;
	}



    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setMode(SyncType mode) {
        this.mode = mode;
    }

    public void setCard(BusinessCard card) {
        this.card = card;
    }

    /**
     * Only the exact text "1" clears selected; any other value, such as "0" or "2", sets it, and
     * the text is kept in flagText. A null flagText throws NullPointerException before anything is
     * stored.
     */
    public void applyFlag(String flagText)
	{
		if(flagText.equals("1"))
			this.selected = false;
		else
			this.selected = true;
		
		this.flagText = flagText;
	}

	public void setFriends(List friends) {
		this.friends = friends;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Truncates toward zero into the existing array, so {12.9f, -3.7f} becomes {12, -3}; the
	 * argument needs at least two elements, and later elements are ignored.
	 */
	public void setPosition(float[] position)
	{
		this.position[0] = (int) position[0];
		this.position[1] = (int) position[1];
	}

	public void setOptions(Option[] options) {
		this.options = options;
	}



	public int getMemberLimit() {
		return memberLimit;
	}




	public void setMemberLimit(int memberLimit) {
		this.memberLimit = memberLimit;
	}



	public void setUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	public void setMembers(List members) {
		// Replaces the list object itself; passing null makes getMembers return null.
		this.members = members;
	}



	public void setVisible(boolean visible) {
		this.visible = visible;
	}



	public int getStatus() {
		return status;
	}


	public void setIndex(int index) {
		this.index = index;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}

    /**
     * Casts the argument, so comparing with a non-UserProfile throws ClassCastException; the
     * result always comes from compareWith.
     */
    @Override
    public int compareTo(Object another) {
        return compareWith((UserProfile) another);
    }

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public boolean isSelected() {
		return selected;
	}


	public String getAddress() {
		return address;
	}




	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


	public long getUnreadCount() {
		return unreadCount;
	}



	public void setSubscriberCount(int subscriberCount) {
		this.subscriberCount = subscriberCount;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}



	public List getExtras() {
		return extras;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public void setRegion(String region)
	{
		this.region = region;
	}

	public String getPhone()
	{
		return phone;
	}



	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}


    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Sets the name only while none is stored: with "Ann" stored, a later "Bob" is ignored, but if
     * null or an empty string is stored the new value, even null, is taken.
     */
    public void setFallbackName(String name) {

        if (this.fallbackName == null || this.fallbackName.length() == 0) {
            this.fallbackName = name;
        }
    }
	
	public String getBirthday() {
		return birthday;
	}
	public void setCover(String cover)
	{
		this.cover = cover;
	}

	public String getGender() {
		return gender;
	}



	public void setBgImage(String bgImage)
	{
		this.bgImage = bgImage;
	}

	public String getRegion()
	{
		return region;
	}

	public void setLocation(String location) {
		this.location = location;
	}


	public String getSignature() {
		return signature;
	}



	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getFallbackName() {
		return fallbackName;
	}



	public void setNote2(String note2) {
		this.note2 = note2;
	}


	public List getFriends() {
		return friends;
	}



	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}


	public long getCreatedAt() {
		return createdAt;
	}
	
	public void setRemarkName(String remarkName)
	{
		this.remarkName = remarkName;
	}

	public String getCover() {
		return cover;
	}


	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getBgImage()
	{
		return bgImage;
	}

	public void setLastSender(String lastSender) {
		this.lastSender = lastSender;
	}

	public int getIndex() {
		return index;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	/**
	 * Returns the internal array, so writes to it change this profile's position.
	 */
	public int[] getPosition()
	{
		return position;
	}

	public int getCount()
	{
		return count;
	}


	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLocation() {
		return location;
	}




	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}


	public String getIntro() {
		return intro;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	/**
	 * Returns note2, which createDefault fills with the creation time in seconds.
	 */
	public String getNote() {
		return note2;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}



	public int getMemberCount() {
		return memberCount;
	}



	public void setRemarkText(String remarkText) {
		this.remarkText = remarkText;
	}


	public String getOwnerName() {
		return ownerName;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}


}
