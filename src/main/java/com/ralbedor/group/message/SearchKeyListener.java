/*
 * On an Enter key-down, hides the owner's previous results and searches using the current input
 * text. It always returns false, so the key event still reaches the field's other handling.
 */
package com.ralbedor.group.message;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    final SearchFriendGroupFragment owner;

    SearchKeyListener(SearchFriendGroupFragment searchFriendGroupFragment) {
        this.owner = searchFriendGroupFragment;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.owner.hideResult();
            this.owner.searchGroupFriend(this.owner.searchInput.getText().toString());
        }
        return false;
    }
}
