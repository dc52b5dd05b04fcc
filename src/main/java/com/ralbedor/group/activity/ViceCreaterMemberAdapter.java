/*
 * Backs the vice-creator selection list over members that SideBarUpdater has already sorted by
 * letter.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbedor.member.R;

import java.util.List;

/**
 * 选副圈主的成员列表：按首字母分组，点击一行设为或取消管理员（级别 "5"），最多两个管理员。
 */
class ViceCreaterMemberAdapter extends BaseAdapter implements SectionIndexer {
	final GroupFriendsSelectViceCreater activity;
	final Context context;
	/**
	 * Not final, because SideBarUpdater replaces it with the sorted array once sorting finishes.
	 */
	List items;

	ViceCreaterMemberAdapter(GroupFriendsSelectViceCreater activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_vice_creater, null);
		}
		final GroupMember member = (GroupMember) getItem(position);
		TextView letterView = (TextView) convertView.findViewById(R.id.tv_title);
		TextView nickView = (TextView) convertView.findViewById(R.id.contact_item_nick);
		View checkView = convertView.findViewById(R.id.iv_check);
		// 每个字母的第一行显示字母标题
		if (member.letter != null && member.letter.length() > 0
				&& (position == 0 || !member.letter.equals(((GroupMember) getItem(position - 1)).letter))) {
			// A header appears only on the first row of each letter run. For example, rows with
			// letters A, A, B show headers on rows 0 and 2. This depends on the items being sorted
			// by letter.
			letterView.setText(member.letter);
			letterView.setVisibility(View.VISIBLE);
		} else {
			// Recycled rows must hide the header explicitly, or they would keep a header from an
			// earlier position.
			letterView.setVisibility(View.GONE);
		}
		nickView.setText(member.nick);
		// INVISIBLE keeps the check mark's space, so nicknames stay aligned whether or not a row
		// is checked.
		checkView.setVisibility("5".equals(member.level) ? View.VISIBLE : View.INVISIBLE);
		// A fresh listener is set on every bind, so a recycled row always acts on the member it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A member who is already an admin is demoted and the shared count goes down. This
				// branch is allowed even when the limit has been reached.
				if ("5".equals(member.level)) {
					member.level = "0";
					activity.adminCount--;
				} else if (activity.adminCount >= 2) {
					// With adminCount at 2, tapping a third member shows the limit dialog and
					// changes nothing. No redraw is needed in that case.
					activity.showAdminLimitDialog();
					return;
				} else {
					// For example, going from 1 admin to 2 admins. After that, the next promotion
					// attempt is blocked.
					member.level = "5";
					activity.adminCount++;
				}
				// Redraws all rows so the check marks follow the new levels.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans linearly and returns the first row whose letter's first character equals the
		// section value as a char code. For example, section 'B' (66) matches the first row with
		// letter "B".
		for (int i = 0; i < getCount(); i++) {
			String letter = ((GroupMember) getItem(i)).letter;
			if (letter != null && letter.length() > 0 && letter.charAt(0) == section) {
				return i;
			}
		}
		// -1 means no row starts with that letter.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}
}
