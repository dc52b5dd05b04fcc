/*
 * Builds the image-picker grid for SendMessageActivity2 from the activity's mediaCount and
 * imagePaths. An add tile is included unless all nine slots are filled. Tapping the add tile goes
 * through ForwardClickListener, while tapping an image opens a confirm dialog whose positive
 * button removes that position. The adapter also owns the camera/album popup wired to
 * SendMessageActionListener.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbedor.member.R;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class ImageSelectAdapter extends BaseAdapter {
	/**
	 * Type 0 entries hold an image path; type 1 entries hold the add tile's drawable id.
	 */
	List items = new ArrayList<ListItem>();

	private ImageLoader imageLoader;

	private int itemSize;

	ThreeButtonPopupWindow pickMenu;

	final SendMessageActivity2 activity;

	public ImageSelectAdapter(SendMessageActivity2 paramSendMessageActivity2) {
		super();
		activity = paramSendMessageActivity2;
		pickMenu = new ThreeButtonPopupWindow(activity);
		pickMenu.setButton1Text("拍照");
		pickMenu.setButton2Text("相册");
		pickMenu.setActionListener(new SendMessageActionListener(this,
				activity));
		imageLoader = new ImageLoader(activity);
		// With 0 images only the add tile is shown; 9 adds one tile per imagePaths entry and no
		// add tile; 3 gives three images followed by the add tile.
		if (activity.mediaCount == 0){
			items.add(new ListItem(this, 1, R.drawable.send_message_add_image));
		}
		else if (activity.mediaCount == 9){
			for (String s : activity.imagePaths) {
				items.add(new ListItem(this, 0, s));
			}
		}
		else {
			for (int i = 0; i < activity.mediaCount; i++) {
				items.add(new ListItem(this, 0, activity.imagePaths[i]));
			}
			items.add(new ListItem(this, 1, R.drawable.send_message_add_image));
		}
		// The tile edge is a sixth of the screen width minus 50 px, using integer division: 1080
		// px gives (1080 - 50) / 6 = 171.
		itemSize = ((activity.getResources().getDisplayMetrics().widthPixels - 50) / 6);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView localImageView = (ImageView) convertView;
		if (localImageView == null) {
			localImageView = new ImageView(activity);
			localImageView.setLayoutParams(new AbsListView.LayoutParams(itemSize,
					itemSize));
		}
		ListItem localListItem = (ListItem) items.get(position);
		// A fresh dialog is built on every bind and captures this position, so the delete
		// confirmation removes the tile that was tapped.
		AlertDialog localAlertDialog = new AlertDialog.Builder(activity)
				.setMessage("是否删除图片？")
				.setCancelable(false)
				.setPositiveButton("删除",
						new RemoveImageConfirmListener(this, position))
				.setNegativeButton("取消", new DismissDialogListener(this))
				.create();
		// 类型为1时显示添加图片按钮
		if (localListItem.getType() == 1) {
			localImageView.setImageResource(localListItem.getResourceId());
			localImageView.setOnClickListener(new ForwardClickListener(this));
		} else {
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.display(localListItem.getText(), localImageView, 2,
					itemSize, itemSize);
			localImageView
					.setOnClickListener(new ShowDialogClickListener2(this,
							localAlertDialog));
		}
		return localImageView;
	}
}
