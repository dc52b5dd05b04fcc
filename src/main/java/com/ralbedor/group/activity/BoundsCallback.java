/*
 * Single-method callback that hands the implementer a Drawable with its coordinates, a size and an
 * index.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.Drawable;

public interface BoundsCallback {
	public abstract void setDrawableBounds(int sx, int sy, int dx, int dy,
			int size, int currentIndex, Drawable drawable);
}
