/*
 * Places a SettingIndexFragment in the R.id.top container of a layout with no title bar. The
 * window feature is requested before super.onCreate and setContentView, because it must come
 * before any content is set.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.ralbedor.group.message.SettingIndexFragment;
import com.ralbedor.member.R;

public class NewSettingIndexActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsettingindex);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.top, new SettingIndexFragment());
		ft.commit();

	}

}
