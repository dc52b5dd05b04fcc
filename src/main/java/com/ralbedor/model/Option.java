/*
 * Label and value pair whose toString shows only the label.
 */
package com.ralbedor.model;

public class Option
{
	public String label;

	public String value;

	@Override
	public String toString()
	{
		return label;
	}
}
