package com.ralbedor.util.code.view;

import com.d.a.o;
import com.d.a.p;

public final class ViewfinderCallback implements p {

	private final ViewfinderView view;

	public ViewfinderCallback(ViewfinderView viewfinderView) {
		view = viewfinderView;
	}

	@Override
	public void a(o point) {
		view.addResultPoint(point);
	}
}
