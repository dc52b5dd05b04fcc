/*
 * Serializable holder of one text value, readable through getText only.
 */
package com.ralbedor.model;

import java.io.Serializable;

public class Label implements Serializable {

	private String text;

	public String getText() {
		return text;
	}

}
