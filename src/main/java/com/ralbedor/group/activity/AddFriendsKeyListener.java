/*
 * Starts a member search when Enter is pressed in the add-friends search box, passing the box's
 * current text to searchMember.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;

class AddFriendsKeyListener implements View.OnKeyListener {
			final AddFriendsAndGroupActivity activity;
			AddFriendsKeyListener(AddFriendsAndGroupActivity outer) {
				activity = outer;
			}

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					activity.searchMember(activity.searchInput.getText()
							.toString());
				}
				// Returning false leaves the key event unconsumed, so the view's own Enter
				// handling still runs after the search starts, and key-up passes through too.
				return false;
			}
		}
