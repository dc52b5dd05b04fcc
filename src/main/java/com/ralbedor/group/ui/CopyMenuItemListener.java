package com.ralbedor.group.ui;

import android.os.Build;
import android.view.MenuItem;

/**
 * The "复制" context menu item copies the field's text to the clipboard.
 */
class CopyMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final MyCopEditext editText;

    CopyMenuItemListener(MyCopEditext editText) {
        this.editText = editText;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Level 11 and later use the newer clipboard API; older levels need the legacy call.
        if (Build.VERSION.SDK_INT >= 11) {
            editText.copyToClipboard();
        } else {
            editText.copyToClipboardLegacy();
        }
        // true marks the item as handled.
        return true;
    }
}
