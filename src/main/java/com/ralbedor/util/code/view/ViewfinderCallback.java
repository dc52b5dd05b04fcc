/*
 * Relays each possible result point reported by the zxing decoder to a ViewfinderView, which
 * stores it in its point set.
 */
package com.ralbedor.util.code.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderCallback implements ResultPointCallback {

	private final ViewfinderView view;

	public ViewfinderCallback(ViewfinderView viewfinderView) {
		view = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		view.addResultPoint(point);
	}
}
