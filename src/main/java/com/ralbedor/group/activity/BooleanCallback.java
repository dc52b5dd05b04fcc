package com.ralbedor.group.activity;

/**
 * Callback for a two-state toggle.
 */
public interface BooleanCallback {
	
	/**
	 * Handle the toggle event.
	 * @param is - whether or not selected.
	 */
	void onToggle(boolean is);

}
