/*
 * Serializable map location with a title, display text and a coordinate value kept as one string;
 * toString labels itself MapVo.
 */
package com.ralbedor.model;

import java.io.Serializable;

public class MapPoint implements Serializable
{
	/** 地图上的公司或地址 */
	private String title;

	/** 在地图上显示的地址 */
	private String text;

	/** 经纬度的名称 */
	private String latLonPoint;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getLatLonPoint()
	{
		return latLonPoint;
	}

	/**
	 * The coordinate is stored verbatim; no parsing or format check happens here.
	 */
	public void setLatLonPoint(String latLonPoint)
	{
		this.latLonPoint = latLonPoint;
	}

	@Override
	public String toString()
	{
		return "MapVo{" + "title='" + title + '\'' + ", text='" + text + '\'' + ", latLonPoint='" + latLonPoint + '\'' + '}';
	}
}
