/*
 * Camera autofocus callback whose handler ignores the result, so a focus success or failure
 * changes nothing.
 */
package com.ralbedor.group.activity;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {

	final VideoCameraActivity activity;

	AutoFocusListener(VideoCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

}
