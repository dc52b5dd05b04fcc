/*
 * Reopens RulesActivity with requestCodeTwo, so a return from this link can be told apart from the
 * first link, which uses requestCodeOne.
 */
package com.ralbedor.activity;

import android.content.Intent;
import android.view.View;

/**
 * 从规则页返回后重新绑定的规则链接：再次打开规则页
 */
final class RulesOpenListener implements View.OnClickListener {
	final LoginActivity activity;

	RulesOpenListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, RulesActivity.class), activity.requestCodeTwo);
	}
}
