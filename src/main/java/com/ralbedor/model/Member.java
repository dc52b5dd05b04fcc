/*
 * Serializable member profile holding identity, display, social counts and personal details as
 * plain strings, read and written through getters and setters. Numeric values such as counts and
 * VIP level are strings, with the counts and VIP level starting at "0" and score and level
 * starting at null.
 */
package com.ralbedor.model;

import java.io.Serializable;

public class Member implements Serializable
{
	/** 会员在数据库中的主键ID */
	private String memberId;

	/** 会员的唯一标识 */
	private String memberNumber;

	/** 昵称标识 */
	private String memberNickName;
	
	/** 签名 */
	private String memberSign;

	/** 背景图片路径 */
	private String bgImageUrl;

	/** 会员头像图片路径 */
	private String profileImageUrl;
	
	/**会员性别 */
	private String gender;
	
	/**会员VIP等级 */
	private String vipLevel = "0";
	
	/**地域信息 */
	private String region;
	
	/**关注数量 */
	private String followCount = "0";
	
	/**粉丝数量 */
	private String fansCount = "0";

	/**会员加入的日期 */
	private String joinDate;
	
	/**会员用户积分 */
	private String score;

    /**会员用户等级 */
    private String level;
    
    
    /**
     * remark through phone, plus wechat and qq, are extra profile details with no defaults, so
     * they stay null until set.
     */
    private String remark;
    
    private String company;
    
    private String school;
    
    private String job;
    
    private String hobby;
    
    private String email;
    
    private String phone;
    
    
    
    
	/**
	 * memberId and memberNumber are independent strings; setting one never changes the other.
	 */
	public String getMemberId()
	{
		return memberId;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}

	public String getMemberNumber()
	{
		return memberNumber;
	}

	public void setMemberNumber(String memberNumber)
	{
		this.memberNumber = memberNumber;
	}

	public String getMemberNickName()
	{
		return memberNickName;
	}

	public void setMemberNickName(String memberNickName)
	{
		this.memberNickName = memberNickName;
	}

	public String getMemberSign()
	{
		return memberSign;
	}

	public void setMemberSign(String memberSign)
	{
		this.memberSign = memberSign;
	}

	public String getProfileImageUrl()
	{
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl)
	{
		this.profileImageUrl = profileImageUrl;
	}

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	/**
	 * No check is made that the value is numeric, even though it defaults to "0".
	 */
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getFollowCount() {
		return followCount;
	}

	/**
	 * Counts are stored as given; nothing here increments them or keeps followCount and fansCount
	 * in step.
	 */
	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	/**
	 * score and level have no default and return null until set, unlike the counts.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Prints only nickname, number, id and signature under the label MberMember, so other profile
	 * changes do not show in the output.
	 */
	@Override
	public String toString()
	{
		return "MberMember{" +
				"memberNickName='" + memberNickName + '\'' +
				", memberNumber='" + memberNumber + '\'' +
				", memberId='" + memberId + '\'' +
				", memberSign='" + memberSign + '\'' +
				'}';
	}

	/**
	 * wechat is not included in toString.
	 */
	private String wechat;
	
	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	/**
	 * qq has a setter but no getter in this class, so it can only be written here.
	 */
	private String qq;

	public void setQq(String qq) {
		this.qq = qq;
	}
}
