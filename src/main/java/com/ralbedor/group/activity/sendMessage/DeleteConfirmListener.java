/*
 * Positive-button handler for the delete-picture dialog. It removes the picture at the captured
 * position from the three parallel structures: picItems, picPaths and picFlipper. It then
 * refreshes the grid, so all three must stay in the same order.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;

import com.ralbedor.member.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    DeleteConfirmListener(ImageGridAdapter _adapter, int position) {
        this.adapter = _adapter;
        this.position = position;
    }

    final ImageGridAdapter adapter;
    final int position;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        // With a full set, for example 6 paths, the picture is removed and a type 1 add-image tile
        // is appended. This brings back the add tile once the count drops to 5.
        if (adapter.activity.picPaths.size() == 6) {
            adapter.activity.picItems.remove(position);
            adapter.activity.picPaths.remove(position);
            adapter.activity.picFlipper.removeViewAt(position);
            adapter.activity.picItems.add(new ImageItem(adapter.activity, 1,
                    R.drawable.send_message_add_image));

        } else {
            // Deleting the only picture leaves the screen through onBackPressed and returns before
            // any notify.
            if (adapter.activity.picPaths.size() == 1) {
                adapter.activity.onBackPressed();

                return;
            } else {
                adapter.activity.picItems.remove(position);
                adapter.activity.picPaths.remove(position);
                adapter.activity.picFlipper.removeViewAt(position);
            }
        }
        adapter.activity.picAdapter.notifyDataSetChanged();
    }
}
