/*
 * A vertical LinearLayout that leaves all measuring to LinearLayout.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MDLSecondWidgetUpHalfHeihtLinearLayout extends LinearLayout {

	public MDLSecondWidgetUpHalfHeihtLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// Set after super, so it overrides any orientation given in the layout XML.
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
