/*
 * Click handler for the add-image tile. It opens the activity's picture action sheet while fewer
 * than six pictures are chosen, and otherwise shows a toast.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;
import android.widget.Toast;

class AddImageClickListener implements View.OnClickListener {

    AddImageClickListener(ImageGridAdapter _adapter) {
        this.adapter = _adapter;
    }

    final ImageGridAdapter adapter;

    @Override
    public void onClick(View v) {
        // With 0 to 5 paths the sheet opens. At 6 the toast appears and nothing else changes.
        if (adapter.activity.picPaths.size() < 6) {
            adapter.activity.actionSheet.showAtBottom(v);
        } else {
            Toast.makeText(adapter.activity.app, "6张了", Toast.LENGTH_SHORT).show();

        }
    }

}
