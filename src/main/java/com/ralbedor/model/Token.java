/*
 * Serializable token holding a string value and an extra string; extra can be set but not read
 * back here.
 */
package com.ralbedor.model;

import java.io.Serializable;

public class Token implements Serializable
{
	private String extra;

	private String value;

	public Token(){}
	
	public Token(String value) 
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

}
