/*
 * Holds the size, name, URL and MIME type of an attachment; size is kept as a string, and only
 * name and URL can be read back.
 */
package com.ralbedor.model;

public class Attachment
{
	private String size;

	private String name;

	private String url;

	private String mimeType;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

}
