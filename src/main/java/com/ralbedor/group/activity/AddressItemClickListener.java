/*
 * Handles taps in a two-level location picker: a tap on a first-level row opens that item's
 * children in a second list, and a tap there builds the combined location and either saves it or
 * goes back. The tapped row's position is read from the view's tag, and the owning adapter's
 * enabled flag chooses which level is handled.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.util.Logger;
import com.ralbedor.wheel.area.AreaItem;

import java.util.List;

/** Item点击监听，区分开记录选中的数据点 */
class AddressItemClickListener implements View.OnClickListener {
	
	final LocationListAdapter owner;

	/**
	 * 初始化方法
	 * 
	 * @param ownerAdapter
	 *            地址适配类
	 */
	AddressItemClickListener(LocationListAdapter ownerAdapter) {
		owner = ownerAdapter;
	}

	@Override
	public void onClick(View v) {
		if (owner.enabled) {
			// The view tag must hold the row's Integer position in the activity's area list.
			AreaItem item = (AreaItem) owner.activity.areaList.get((Integer) v.getTag());
			owner.activity.selectedCity = item.getName();
			List<?> cities = item.getChildren();
			owner.activity.provinceList.setVisibility(View.GONE);
			owner.activity.cityList.setVisibility(View.VISIBLE);
			owner.activity.cityList.setAdapter(new LocationListAdapter(
					owner.activity, cities, false));
		} else {
			// Joins the earlier pick with this row's text, so picking B under A gives "A-B".
			String selectAddress = owner.activity.selectedCity + "-"
					+ (String) owner.items.get((Integer) v.getTag());
			if (selectAddress != null && !"".equals(selectAddress)) {
				owner.activity.newLoc = selectAddress;
				Logger.log(owner.activity.tag, "selectAddress======="
						+ owner.activity.locationText.getText()
								.toString() + "    selectAddress    "
						+ selectAddress);
				// Saves only when the text differs from what is already shown; an unchanged pick
				// just returns to the card.
				if (!owner.activity.locationText.getText()
						.toString().equals(selectAddress)) {
					owner.activity.saveLocation(selectAddress);
				} else {
					owner.activity.returnToCard();
				}
				
			}
		}
	}
}
