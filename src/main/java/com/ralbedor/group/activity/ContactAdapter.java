/*
 * List adapter for searchable group members. It puts a letter header above the first member of
 * each initial-letter run. Clicking a row opens a dialog where the user can recommend a card to
 * that member. Items are Contact objects, and the headers come out right only when the list is
 * ordered by pinyin, so that each letter's members sit together.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.util.MiscUtils;

import java.util.List;

/**
 * 圈成员列表：按拼音首字母分组；点一个成员，填写推荐语后把名片推荐给他。
 */
class ContactAdapter extends BaseAdapter implements SectionIndexer {
	final InformationSearchActivity activity;
	final Context context;
	List items;

	ContactAdapter(InformationSearchActivity activity, Context context, List items) {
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

	/**
	 * Returns the first pinyin character upper-cased, or "#" when the pinyin is empty; for
	 * example, pinyin "zs" gives "Z".
	 */
	String letterOf(int position) {
		String pinyin = ((Contact) getItem(position)).pinyin;
		return pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_contact, null);
		}
		final Contact contact = (Contact) getItem(position);
		TextView letterView = (TextView) convertView.findViewById(R.id.tv_title);
		String letter = letterOf(position);
		// A header shows only where the letter differs from the previous row's: letters A, A, B
		// give headers at positions 0 and 2.
		if (position == 0 || !letter.equals(letterOf(position - 1))) {
			letterView.setText(letter);
			letterView.setVisibility(View.VISIBLE);
		} else {
			letterView.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.contact_item_nick)).setText(contact.nickname);
		new AQuery(convertView).id(R.id.img_head)
				.image(MiscUtils.buildImageUrl(1, contact.uid));
		// A fresh listener is bound on each call so it captures this row's contact, not the one
		// from a recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText textInput = new EditText(activity);
				new AlertDialog.Builder(activity)
						.setTitle("推荐名片给" + contact.nickname)
						.setView(textInput)
						.setPositiveButton("推荐", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the chosen member's uid, the activity's shareUid as the
								// card being shared, and the typed recommendation text.
								activity.sendShareCard(contact.uid, activity.shareUid,
										textInput.getText().toString());
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that compares each row's letter character with the section value and returns
		// the first match, or -1 when no row starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			if (letterOf(i).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Always 0, and getSections lists nothing, so only getPositionForSection carries
		// information for a fast-scroll index.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}
}
