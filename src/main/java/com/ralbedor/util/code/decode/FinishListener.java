/*
 * Closes the screen behind a fragment or an activity when a dialog is cancelled or clicked, or
 * when it is posted as a Runnable. Both dialog callbacks simply call run().
 */
package com.ralbedor.util.code.decode;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralbedor.group.message.SearchFriendGroupFragment;

/**
 * Finishes the target's activity when run, on dialog cancel or on dialog click.
 */
public final class FinishListener implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, Runnable {

	private final Object target;

	public FinishListener(Object target) {
		this.target = target;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	@Override
	public void run() {

		if (target instanceof SearchFriendGroupFragment) {
			((SearchFriendGroupFragment) target).getActivity().finish();

		} else {
			// A target that is neither a SearchFriendGroupFragment nor an Activity is ignored.
			if (target instanceof Activity) {
				((Activity) target).finish();
			}
		}
	}

}
