/*
 * Shows a NewGroupFragment in the R.id.top container on a screen with no title bar, after telling
 * the fragment this class's name. onBackPressed is emptied, so the back key never leaves the
 * screen and the fragment's own controls must be used.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.ralbedor.group.message.NewGroupFragment;
import com.ralbedor.member.R;

public class NewGroupV3Activity extends FragmentActivity {
    NewGroupFragment groupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newgroup_v3);
        FragmentTransaction fgTransaction = getSupportFragmentManager().beginTransaction();
        groupFragment = new NewGroupFragment();
        // The name is set before the transaction adds the fragment.
        groupFragment.setActivityName(getClass().getName());
        fgTransaction.add(R.id.top, groupFragment);
        fgTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
