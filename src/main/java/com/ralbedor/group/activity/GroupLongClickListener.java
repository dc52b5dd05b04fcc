/*
 * On a long press of a group icon, computes screen positions for a drag animation and binds the
 * drag to the opposite gallery. Icons from the grid gallery bind to the hidden gallery and set the
 * activity's hasChanged to true; icons from the two-row gallery bind to the shown one and set it
 * to false. The drag view then gets the icon's drawable and the computed bounds.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbedor.model.GroupInfo;

class GroupLongClickListener implements View.OnLongClickListener {
	final SettingGroupShowOrHideActivity activity;
	GroupInfo group;
	int index;
	boolean useGridLayout;
	int column;

	public GroupLongClickListener(SettingGroupShowOrHideActivity activity, int index, GroupInfo group,
			boolean useGridLayout) {
		this.activity = activity;
		this.index = index;
		this.group = group;
		this.useGridLayout = useGridLayout;
		if (useGridLayout) {
			// The column is the slot index modulo 4 in grid mode and modulo 8 otherwise, so index
			// 5 gives column 1 or 5.
			int t = index % 4;
			if (t == 4) {
				column = 0;
			} else {
				column = t;
			}
		} else {
			int temp = index % 8;
			if (temp == 8) {
				column = 0;
			} else {
				column = temp;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int dragWidth = v.getWidth();
		int dragHeight = v.getHeight();
		int toX = 0;
		int toY = 0;
		int fromX = 0;
		int fromY = 0;
		if (useGridLayout) {
			activity.hasChanged = true;
			LinearLayout linearLayout = (LinearLayout) this.activity.showGallery.getChildAt(0);
			linearLayout = (LinearLayout) linearLayout.getChildAt(0);
			linearLayout = (LinearLayout) linearLayout.getChildAt(0);
			// Each column is taken as a quarter of the gallery's width.
			int itemWidth = this.activity.showGallery.getWidth() / 4;

			// Coordinates sum the container, gallery and icon offsets; with itemWidth 100, column
			// 2 adds 200 to x.
			toX = activity.showContainer.getLeft() + this.activity.showGallery.getLeft()
					+ v.getLeft() + itemWidth * column;
			toY = this.activity.showContainer.getTop() + this.activity.showGallery.getTop()
					+ v.getTop() + linearLayout.getTop();
			fromX = this.activity.showContainer.getLeft() + this.activity.showGallery.getLeft()
					+ v.getRight();
			fromY = this.activity.showContainer.getTop() + this.activity.showGallery.getTop()
					+ v.getTop() + v.getHeight();
			this.activity.scrollImage.bindGroups(new GroupDragCallback1(GroupLongClickListener.this), activity.hideGallery,
					group);
		} else {
			activity.hasChanged = false;
			LinearLayout linearLayout = (LinearLayout) this.activity.hideGallery.getChildAt(0);
			linearLayout = (LinearLayout) linearLayout.getChildAt(0);
			LinearLayout firstRow = (LinearLayout) linearLayout.getChildAt(0);
			LinearLayout secondRow = (LinearLayout) linearLayout.getChildAt(1);
			int itemWidth = this.activity.hideGallery.getWidth() / 4;
			// Columns 0 to 3 are in the first row; 4 to 7 use the second row and shift back by 4,
			// so column 5 adds one itemWidth.
			if (column >= 0 && column <= 3) {
				toX = this.activity.hideContainer.getLeft() + this.activity.hideGallery.getLeft()
						+ v.getLeft() + itemWidth * column;
				toY = this.activity.hideContainer.getTop() + this.activity.hideGallery.getTop()
						+ v.getTop() + firstRow.getTop();
			} else {
				toX = this.activity.hideContainer.getLeft() + this.activity.hideGallery.getLeft()
						+ v.getLeft() + itemWidth * (column - 4);
				toY = this.activity.hideContainer.getTop() + this.activity.hideGallery.getTop()
						+ v.getTop() + secondRow.getTop();
			}
			fromX = this.activity.hideContainer.getLeft() + this.activity.hideGallery.getLeft()
					+ v.getRight();
			fromY = this.activity.hideContainer.getTop() + this.activity.hideGallery.getTop()
					+ v.getTop() + v.getHeight();
			this.activity.scrollImage.bindGroups(new GroupDragCallback2(GroupLongClickListener.this), activity.showGallery,
					group);
		}
		// Bounds are only set when the drag view exists; the gallery binding above happens either
		// way.
		if (this.activity.scrollLocation != null) {
			this.activity.scrollLocation
					.setDrawableBounds(dragWidth, dragHeight, toX, toY, fromX, fromY,
							((ImageView) v).getDrawable());
		}
		// Returns false so the long click is reported as not consumed.
		return false;
	}
}
