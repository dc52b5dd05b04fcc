/*
 * Shows each Account in groups as a grid cell with an image loaded through AQuery and its alias.
 * On every bind it attaches a fresh GroupTouchListener to the cell's button, which flips the
 * group's entry in AppConfig.selectedCircleMap and swaps two image views. getView itself never
 * reads that map. Cell views are cached in a GroupGridHolder stored as the convertView tag.
 */
package com.ralbedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.image.ImageLoader;

import java.util.List;

/**
 * Grid of groups where tapping toggles a per-group flag kept in AppConfig.selectedCircleMap.
 */
public class GroupGridAdapter extends BaseAdapter {

	private  ImageLoader imageLoader;
	private List groups;
	Context context;
	List items;
	GridView gridView;

	public GroupGridAdapter(Context context, List groups, GridView gridView,
			List items) {
		super();
		this.context = context;
		this.groups = groups;
		this.gridView = gridView;
		this.imageLoader = new ImageLoader(this.context);
		this.items = items;
		// The context must be an Activity because it is cast here; any other Context type throws
		// ClassCastException.
		ActivityUtil.init((Activity)this.context); 

	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupGridHolder holder = null;

		final Account group = (Account) groups.get(position);
		if (convertView == null) {
			holder = new GroupGridHolder(this);
			convertView = View
					.inflate(context, R.layout.sharegroupgridviewitem, null);
			convertView.setTag(holder);
			holder.image = (ImageView) convertView
					.findViewById(R.id.im_add_group_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_add_group_name);
			holder.border = (ImageView) convertView.findViewById(R.id.border);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.im_select_group);
			holder.flButton= convertView
					.findViewById(R.id.flbtn);
		} else {
			holder = (GroupGridHolder) convertView.getTag();
		}
		final ImageView isSelected=holder.selectIcon;
		// Only remarks other than "1" force the button clickable; with "1" the cell keeps whatever
		// a recycled view had, and the touch listener shows a toast instead of toggling.
		if (!(group.getRemark().equals("1"))) {
			holder.flButton.setClickable(true);
		}
		final String groupId = group.getKey();
		final ImageView image = holder.image;
		
		// The argument order swaps roles: the select icon becomes the listener's imageView and the
		// group picture its selectedView, so selecting shows the icon and hides the picture.
		holder.flButton.setOnTouchListener(new GroupTouchListener( this,group,groupId,isSelected,image));
		// The image falls back to default_group, skips AQuery's file cache, and uses
		// Integer.MAX_VALUE as its rounding radius.
		com.androidquery.callback.ImageOptions disp = new com.androidquery.callback.ImageOptions();
		disp.fallback = R.drawable.default_group;
		disp.fileCache = false;
		disp.round = Integer.MAX_VALUE;

		com.androidquery.AQuery viewFinder = new com.androidquery.AQuery(holder.image);
		viewFinder.id(holder.image).image(group.getHashedKey(),disp);

		ActivityUtil.bindText(holder.name,group.getAlias(), false, false);
		
		return convertView;
	}
}
