/*
 * Callback the adapter's rows call with true on each long press.
 */
package com.ralbedor.adapter;

public interface SelectionListener {
	
	void onValueChanged(Boolean value);

}
