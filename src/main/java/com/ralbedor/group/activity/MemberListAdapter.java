/*
 * Adapter for a list of groups, each row showing a head image, a name and a display switch. Rows
 * reuse a GroupSwitchHolder kept in the view's tag; the switch reflects the group's display value
 * and, when toggled, its listener calls sendDisplayUpdate. That method shows progress, fills the
 * activity's shared request object and posts it on a new thread.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.SlipSwitch;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 群显示/隐藏开关列表适配
 */
class MemberListAdapter extends BaseAdapter {
	
	final SettingGroupShowOrHide3Activity activity;
	private BaseActivity baseActivity;
	List items;
	private ImageLoader utils;
	private AQuery imageLoader;

	public MemberListAdapter(SettingGroupShowOrHide3Activity activity, BaseActivity base, List all) {
		this.activity = activity;
		this.baseActivity = base;
		this.items = all;
		utils = new ImageLoader(base);
		imageLoader = new AQuery(activity.context);
	}

	/**
	 * Overwrites activity.request on every call, so only the latest request stays reachable
	 * through the activity; the post carries uid, device token, the group id as cid and the
	 * display value.
	 */
	final void sendDisplayUpdate(GroupInfo info, String value) {
		activity.showProgress();
		try {
			activity.request = new BaseParser();
			activity.request.context = activity.context;
			activity.request.useErrorCode = true;
			activity.request.requestMethod = "post";
			activity.request.action = this.baseActivity
					.getString(R.string.action_show_hide_groups);
			HashMap map = new HashMap();
			map.put("uid", MandalaApplication.userId);
			map.put("device_token", DeviceInfo.uuid);
			map.put("cid", info.getId()); // 单个群的联系人id
			map.put("display", value); // 显示 0为不显示 1为显示
			activity.request.params = map;
			// The request runs off the UI thread through NetRequestTask; this method returns
			// without waiting for it.
			Thread uploadThread = new Thread(new NetRequestTask(
					activity.request));
			uploadThread.start();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(activity.tag, "发送数据异常" + e);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupSwitchHolder holder = null;
		if (convertView == null) {
			holder = new GroupSwitchHolder(this);
			convertView = View.inflate(this.activity.context,
					R.layout.setting_groups_item, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.head);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.switchView = (SlipSwitch) convertView
					.findViewById(R.id.slip);
			convertView.setTag(holder);
		} else {
			holder = (GroupSwitchHolder) convertView.getTag();
		}

		// Each bind recolors this drawable to white at alpha 0x99, about 60% opaque, and sets it
		// behind the icon's parent.
		GradientDrawable background = (GradientDrawable) this.activity.getResources()
				.getDrawable(R.drawable.setting_white_bg_90);
		background.setColor(0x99ffffff);
		View temp = (View) holder.headIcon.getParent();
		temp.setBackgroundDrawable(background);

		GroupInfo info = (GroupInfo) items.get(position);
		// 设置标签
		holder.nameText.setText(info.getName());
		holder.switchView.setBitmaps(R.drawable.setting_switch_on3,
				R.drawable.setting_switch_off3, R.drawable.setting_switch3);
		String display = info.getDisplay();
		// Values other than "1" or "0" leave the switch in its current state.
		if ("1".equals(display)) { // 开
			holder.switchView.setSwitchState(true);
		} else if ("0".equals(display)) { // off
			holder.switchView.setSwitchState(false);
		}
		// The switch gets the activity's list view and a listener tied to this position, replacing
		// any set by an earlier bind.
		holder.switchView.setMyListView(this.activity.groupListView);
		holder.switchView
				.setOnSwitchListener(new GroupSwitchListener(
						MemberListAdapter.this, position));
		// When the image cannot be loaded, the default group drawable is shown.
		ImageOptions options = new ImageOptions();
		options.fallback = R.drawable.default_group;
		options.targetWidth = Integer.MAX_VALUE;
		new AQuery(holder.headIcon).id(holder.headIcon).image(info.getImageUrl(), options);
		return convertView;
	}
}
