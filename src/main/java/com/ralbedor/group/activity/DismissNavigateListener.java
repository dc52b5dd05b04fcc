/*
 * When the dialog is dismissed, builds a new intent that carries the activity's member extra and
 * stores it in the activity's intent field. It then starts SettingInputValidateRandomActivity and
 * finishes the current activity.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DismissNavigateListener implements DialogInterface.OnDismissListener {

	final SettingBoundValidateMobileActivity activity;

	DismissNavigateListener(SettingBoundValidateMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.intent = new Intent();
		activity.intent.putExtra("member", activity.member);
		activity.intent.setClass(activity.getApplicationContext(),
				SettingInputValidateRandomActivity.class);
		activity.startActivity(activity.intent);
		activity.finish();
	}
}
