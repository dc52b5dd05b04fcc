/*
 * List adapter for the phone's address book. Each row shows a letter header at the start of each
 * pinyin run, then the name and mobile number, then an invite button. The button changes to
 * "already added" when the activity's contactMap, keyed by mobile number, holds an entry with flag
 * 2. setData swaps in a new list of ContactInfo items; a null list becomes an empty one.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录列表：按名字拼音首字母分组，点"邀请"给该号码发邀请；已在圈里的号码显示已添加。
 */
class ContactAdapter2 extends BaseAdapter implements SectionIndexer {
	final AddressBookActivity activity;
	final Context context;
	List items;

	ContactAdapter2(AddressBookActivity activity, Context context) {
		this(activity, context, new ArrayList());
	}

	ContactAdapter2(AddressBookActivity activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
		// A null list is replaced by an empty one so getCount never dereferences null.
		this.items = items == null ? new ArrayList() : items;
	}

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the rows to refresh.
	 */
	void setData(List items) {
		this.items = items == null ? new ArrayList() : items;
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

	/** 名字的拼音首字母（大写），空名字为 "#" */
	String letterOf(int position) {
		String name = ((ContactInfo) getItem(position)).getUsername();
		// A null name is treated as empty, and pinyin is recomputed on every call, including for
		// the previous row during getView.
		String pinyin = name == null ? "" : activity.toPinyin(name);
		return pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contact_item, null);
		}
		final ContactInfo contact = (ContactInfo) getItem(position);
		String letter = letterOf(position);
		// True at position 0 or where the letter changes; for letters L, L, W, only rows 0 and 2
		// show their catalog header.
		boolean first = position == 0 || !letter.equals(letterOf(position - 1));
		convertView.findViewById(R.id.contactitem_catalog_ll).setVisibility(
				first ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.contactitem_catalog)).setText(letter);
		((TextView) convertView.findViewById(R.id.contactitem_nick)).setText(contact.getUsername());
		((TextView) convertView.findViewById(R.id.contactitem_phone)).setText(contact.getMobile());
		TextView buttonText = (TextView) convertView.findViewById(R.id.contacttext);
		// Matching is by the exact mobile string, so the same number stored in another format is
		// not found.
		ContactItem added = (ContactItem) activity.contactMap.get(contact.getMobile());
		// Any other case, whether there is no entry or the flag is 1, falls through to the invite
		// button.
		if (added != null && added.flag == 2) {
			buttonText.setText(activity.getString(R.string.already_add));
			// The listener is cleared and clicks are disabled because a recycled row may still
			// carry an invite listener from before.
			buttonText.setOnClickListener(null);
			buttonText.setClickable(false);
		} else {
			buttonText.setText(activity.getString(R.string.invite));
			// Created on each bind so the click invites this row's number.
			buttonText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.inviteByPhone(contact.getMobile());
				}
			});
		}
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose letter character equals section, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			if (letterOf(i).charAt(0) == section) {
				return i;
			}
		}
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
