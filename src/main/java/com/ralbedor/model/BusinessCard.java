/*
 * Serializable contact card of a user, holding person, company and contact fields plus a template
 * number, logo, sharing flag, signature and background image. The two constructors fill different
 * subsets of fields and the rest are set through setters; toString renders only the contact
 * fields.
 */
package com.ralbedor.model;

import java.io.Serializable;

public class BusinessCard implements Serializable
{
	/** 所属用户 */
	private String uid;

	/** 姓名 */
	private String name;

	/** 职位 */
	private String job;

	/** 手机号 */
	private String mobile;

	/** 邮箱 */
	private String email;

	/** 公司 */
	private String company;

	/** 地址 */
	private String location;

	/** 邮编 */
	private String zip;

	/** PHS */
	private String tel;

	/** 传真 */
	private String fax;

	/** 网址 */
	private String website;

	/** 标记 */
	private String logo;

	/** 是否分享 */
	private String ifSend;
	
	/** 名片主键ID */
	private Long cardId;
	
	/** 名片模板Id，默认值是1*/
	private Integer template = 1;
	
	/**个性签名*/
	private String signature;
	
	/**
	 * Not set by either constructor; only setBackgroundImage fills it.
	 */
	private String backgroundImage;

	public BusinessCard(){}
	
	
	
	/**
	 * Fills every field except backgroundImage, remark and sortKey; a null template argument
	 * replaces the default of 1 with null.
	 */
	public BusinessCard(Long cardId, String uid, String name, String job,
			String mobile, String email, String company, String location,
			String zip, String tel, String fax, String website,
			Integer template, String logo, String ifSend, String signature) {
		super();
		this.cardId = cardId;
		this.uid = uid;
		this.name = name;
		this.job = job;
		this.mobile = mobile;
		this.email = email;
		this.company = company;
		this.location = location;
		this.zip = zip;
		this.tel = tel;
		this.fax = fax;
		this.website = website;
		this.template = template;
		this.logo = logo;
		this.ifSend = ifSend;
		this.signature = signature;
	}



	/**
	 * Leaves cardId, ifSend, signature, backgroundImage, remark and sortKey unset; the template
	 * argument also overrides the default 1, even when null.
	 */
	public BusinessCard(String uid, String name, String job, String mobile,
			String email, String company, String location, String zip,
			String tel, String fax, String website, Integer template,
			String logo) {
		super();
		this.uid = uid;
		this.name = name;
		this.job = job;
		this.mobile = mobile;
		this.email = email;
		this.company = company;
		this.location = location;
		this.zip = zip;
		this.tel = tel;
		this.fax = fax;
		this.website = website;
		this.template = template;
		this.logo = logo;
	}



	public String getUid()
	{
		return uid;
	}

	/**
	 * Accepts null, after which getTemplate returns null rather than the default 1.
	 */
	public void setTemplate(Integer template)
	{
		this.template = template;
	}

	
	
	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}



	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getJob()
	{
		return job;
	}

	public void setJob(String job)
	{
		this.job = job;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getFax()
	{
		return fax;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getWebsite()
	{
		return website;
	}

	public void setWebsite(String website)
	{
		this.website = website;
	}

	public Integer getTemplate()
	{
		return template;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo() {
		return logo;
	}

	public void setIfSend(String ifSend) {
		this.ifSend = ifSend;
	}

	public String getIfSend() {
		return ifSend;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * Returns null for cards made by the thirteen-argument constructor until setCardId is called.
	 */
	public Long getCardId() {
		return cardId;
	}



	/**
	 * remark and sortKey are set only through their setters and are not part of toString.
	 */
	private String remark;
	
	/**
	 * Stored as given; nothing in this class compares or orders cards by it.
	 */
	private String sortKey;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	

	public String getBackgroundImage() {
		return backgroundImage;
	}



	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}



	public String getRemark() {
		return remark;
	}

	public String getSortKey() {
		return sortKey;
	}


	/**
	 * Labels the output CardVo and covers uid through ifSend; cardId, signature, backgroundImage,
	 * remark and sortKey are left out, so two cards differing only there print the same.
	 */
	@Override
	public String toString()
	{
		return "CardVo [uid=" + uid + ", name=" + name + ", job=" + job + ", mobile=" + mobile + ", email=" + email + ", company="
				+ company + ", loaction=" + location + ", zip=" + zip + ", tel=" + tel + ", fax=" + fax + ", website=" + website
				+ ", template=" + template + ", logo=" + logo + ", ifSend=" + ifSend + "]";
	}

}
