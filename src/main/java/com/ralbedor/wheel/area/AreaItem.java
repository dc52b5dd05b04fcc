/*
 * Holds a province name and the list of its cities, which AreaParser fills through getChildren.
 */
package com.ralbedor.wheel.area;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个省份及其下的城市名
 */
public class AreaItem {

	private final String name;
	private final List<String> children = new ArrayList<String>();

	public AreaItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 城市名，按文件中的顺序 */
	public List<String> getChildren() {
		// Returns the live list, not a copy.
		return children;
	}
}
