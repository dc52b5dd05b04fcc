/*
 * Records the tapped card as the selection and wires that row's help and delete controls.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;

class HolderItemClickListener implements AdapterView.OnItemClickListener {
	
	final SettingMyCardHolderActivity activity;
	
	HolderItemClickListener(SettingMyCardHolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position indexes cardList directly, so cardList must be in the same order the
		// list view shows.
		activity.currentCard = (BusinessCard)activity.cardList.get(position);
		activity.selectedUid = activity.currentCard.getUid();
		TextView tv_help = (TextView)view.findViewById(R.id.tv_help);
		ImageView tv_delete = (ImageView)view.findViewById(R.id.iv_mycard_tem_delete);
		// Listeners are attached here, at tap time, replacing any set on an earlier tap.
		tv_help.setOnClickListener(new HelpClickListener(this));
		tv_delete.setOnClickListener(new DeleteClickListener2(this));
	}
}
