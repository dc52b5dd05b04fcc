/*
 * Array adapter over Friend objects that draws a letter header above each new initial and a check
 * mark on selected friends. The initial comes from toPinyin, which reduces Chinese characters to
 * the first letter of their pinyin, and both getView and getPositionForSection compare these
 * initials. Selection is read from the activity's selectedFriends on every draw, so callers
 * refresh with notifyDataSetChanged after changing it.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.util.MiscUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

class FriendListAdapter extends ArrayAdapter implements SectionIndexer {
	final AtFriendActivity activity;
	/**
	 * One AQuery bound to the context, used to inflate rows and rebound to each row through
	 * recycle.
	 */
	private final AQuery viewHolderFactory;

	public FriendListAdapter(AtFriendActivity activity, Context context, int layoutId, int textViewId,
			Friend[] friends) {
		super(context, layoutId, textViewId, friends);
		this.activity = activity;
		viewHolderFactory = new AQuery(context);
	}

	public String toPinyin(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 are looked up as Hanzi and replaced by the first letter of
			// their first reading, so 张三 becomes zs; other characters are copied unchanged.
			if (nameChar[i] > 128) {
				try {
					String[] pingyin=PinyinHelper.toHanyuPinyinStringArray(nameChar[i],
							defaultFormat);
					// A null lookup means the character has no pinyin reading, so it is kept; on a
					// format exception the character is dropped.
					if (pingyin==null){
						pinyinName+=nameChar[i];
					}
					else{
						pinyinName += pingyin[0].charAt(0);
					}

				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}

		return pinyinName;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < this.getCount(); i++) {
			// Compares each row's uppercase initial with section as a character code, so section
			// 90 matches 'Z', and returns -1 when no row matches; an empty nickName makes
			// substring throw.
			String sortStr = toPinyin(((Friend) this.getItem(i)).nickName).substring(0, 1)
					.toUpperCase(Locale.getDefault());
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = viewHolderFactory.inflate(convertView, R.layout.item_at_friend_sendmessage, parent);
		}
		AQuery v = viewHolderFactory.recycle(convertView);
		Friend friend = (Friend) this.getItem(position);
		String catalog = toPinyin(friend.nickName).substring(0, 1).toUpperCase();
		// The header shows only when the initial differs from the row above, so grouping is right
		// only if rows that share an initial are adjacent.
		if (position == 0) {
			v.id(R.id.tv_title).text(catalog).visible();
		} else {
			String lastCatlog = toPinyin(((Friend) this.getItem(position - 1)).nickName)
					.substring(0, 1).toUpperCase();
			if (lastCatlog.equals(catalog)) {
				v.id(R.id.tv_title).visibility(View.GONE);
			} else {
				v.id(R.id.tv_title).text(catalog).visible();
			}
		}
		v.id(R.id.contact_item_nick).text(friend.nickName);
		v.id(R.id.img_head).image(MiscUtils.buildImageUrl(1, friend.uid), true, false);
		if (activity.selectedFriends.contains(this.getItem(position))) {
			v.id(R.id.iv_check).visible();
		} else {
			v.id(R.id.iv_check).gone();
		}
		return convertView;
	}
}
