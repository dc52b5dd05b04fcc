/*
 * Describes an account identified by its key. Equality and hashing use only the key. Two getters,
 * getHashedKey and getDigest, compute their values from the key through MiscUtils.buildImageUrl on
 * every call instead of returning what was stored.
 */
package com.ralbedor.model;

import com.ralbedor.util.MiscUtils;

public class Account
{
	private String secret;
	
	private String name;
	
	private String key;
	
	private String label;
	
	private String alias;
	
	private String hashedKey;
	
	
	/**
	 * 主键ID
	 */
	private Long accountId;
	
	/**
	 * 简称
	 */
	private String shortName;
	
	/**
	 * 全称
	 */
	private String longName;

	/**
	 * 备注
	 */
	private String remark;
	
	public Account(){}
	
	
	public Account(Long accountId, String name, String key, String label, String alias, String shortName, String longName) {
		super();
		this.accountId = accountId;
		this.name = name;
		this.key = key;
		this.label = label;
		this.alias = alias;
		this.shortName = shortName;
		this.longName = longName;
	}


	public Account(String key, String alias,
			String hashedKey) {
		super();
		this.key = key;
		this.alias = alias;
		this.hashedKey = hashedKey;
	}

	public Account(String key, String alias,
			String hashedKey, String remark) {
		super();
		this.key = key;
		this.alias = alias;
		this.hashedKey = hashedKey;
		this.remark = remark;
	}



	public String getKey()
	{
		return key;
	}
	
	
	private String digest;

	public void setSecret(String secret)
	{
		this.secret = secret;
	}

	public String getLabel()
	{
		return label;
	}

	public String getAlias()
	{
		return alias;
	}
	
	/**
	 * Recomputes the value from the key on every call and overwrites the field, so a hashedKey
	 * passed to a constructor is replaced by the first read.
	 */
	public String getHashedKey()
	{
		hashedKey = MiscUtils.buildImageUrl(2, getKey());
		return hashedKey;
	}

	public String getRemark() {
		return remark;
	}
	/**
	 * Two accounts are equal when their keys are equal; key must be non-null on this side or a
	 * NullPointerException is thrown.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return (obj!=null && obj instanceof Account) ?  key.equals(((Account)obj).key) : false;
	}

	public String getShortName() {
		return shortName;
	}

	public String getLongName() {
		return longName;
	}


	/**
	 * Works like getHashedKey but passes 3 instead of 2; the digest field holds only the most
	 * recent result.
	 */
	public String getDigest() {
		
		digest = MiscUtils.buildImageUrl(3, getKey());
		return digest;
	}
	
	/**
	 * Matches equals by hashing only the key, which must be non-null.
	 */
	@Override
	public int hashCode()
	{
		return key.hashCode();
	}
	
	public String getSecret()
	{
		return secret;
	}
}
