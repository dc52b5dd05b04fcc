/*
 * Binds a list of BusinessCard objects into recycled card rows and offers a letter-to-row lookup
 * for section indexing. setCards supplies the list and a display mode, and getView reads both: it
 * reuses cached child views through CardViewHolder, picks text color and background from the
 * card's template number, and shows send or delete controls by mode. getPositionForSection scans
 * the same list, reducing each name to initials with toPinyin. The list is kept by reference, so
 * callers call notifyDataSetChanged after setCards or after changing the list for the view to
 * refresh.
 */
package com.ralbedor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.StringUtils;

import java.util.List;
import java.util.Locale;

public class CardAdapter extends BaseAdapter implements SectionIndexer{

	/**
	 * Raw list expected to hold BusinessCard objects; it stays null until setCards, and getCount
	 * reports 0 for null or empty.
	 */
	private List cards = null;
	/**
	 * Mode 1 shows the sent/unsent label and hides delete, and mode 2 shows delete and hides both
	 * labels; any other value leaves those views as inflation or an earlier bind left them.
	 */
	private int displayMode;
	private Context context;

	public CardAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Builds a string of initials. Each char above 128 is looked up in pinyin4j (uppercase, no
	 * tone) and replaced by the first letter of its first reading, and other chars are copied. A
	 * char with no reading is kept as is, and one that raises the format exception is dropped.
	 * Example: two characters whose first readings are BEI and JING give "BJ", and "Tom" stays
	 * "Tom".
	 */
	public String toPinyin(String string) {
		char[] chars = string.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		String stringA = "";
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 128) {
				try {
					String temp[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(
							(char) chars[i], format);
					if (temp == null) {
						stringA += chars[i];
					} else if (temp != null) {
						// temp[0] is the first reading when a character has several, and only its
						// first letter is kept.
						stringA += temp[0].charAt(0);
					}
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				stringA += chars[i];
			}
		}
		return stringA;
	}

	/**
	 * Only stores the references; the adapter does not refresh itself here.
	 */
	public void setCards(List cards, int displayMode) {
		this.cards = cards;
		this.displayMode = displayMode;
	}

	@Override
	public int getCount() {
		if (cards == null || cards.size() <= 0) {
			return 0;
		}

		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the card.
		return position;
	}

	/**
	 * Linear scan for the first card whose initials start with the char whose code equals section.
	 * For example, section 66 ('B') matches a name whose initials start with B. Returns -1 when
	 * nothing matches, and recomputes pinyin for every card it passes on each call.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < cards.size(); i++) {
			Logger.debug("cardA==","xxxxxxxx"+((BusinessCard)cards.get(i)).getName());
			// Cards whose initials result is empty are skipped.
			String initials = toPinyin(((BusinessCard)cards.get(i)).getName());
			if (initials.length() == 0) {
				continue;
			}
			String l = initials.substring(0, 1);
			Logger.debug("cardA==","xxxxxxxx nnnnnn"+l);
			// Uppercasing matters for ASCII initials, which toPinyin copies unchanged, so a
			// lowercase 't' still matches section 'T'.
			char firstChar = l.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Reports section 0 for every position, and getSections supplies an empty array.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	/**
	 * Inflates the card item layout only when no convertView is given, and caches every child view
	 * in a CardViewHolder tag so later binds skip findViewById. Each bind then rewrites text,
	 * colors, background and visibility, because a recycled row still shows the previous card's
	 * state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.ui_setting_mycard_item, null);
			holder = new CardViewHolder(this);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.tv_myCard_companyname);
			holder.cardName = (TextView) convertView
					.findViewById(R.id.tv_cardTemName);
			holder.position = (TextView) convertView
					.findViewById(R.id.tv_cardTemPosition);
			holder.mobileValue = (TextView) convertView
					.findViewById(R.id.tv_cardTemMobileVal);
			holder.mobileKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemMobileKey);
			holder.emailValue = (TextView) convertView
					.findViewById(R.id.tv_cardTemEmailVal);
			holder.emailKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemEmailKey);
			holder.telValue = (TextView) convertView
					.findViewById(R.id.tv_cardTemTelVal);
			holder.telKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemTel);
			holder.postCodeValue = (TextView) convertView
					.findViewById(R.id.tv_cardTemPostCodeVal);
			holder.postCodeKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemPostCodeKey);
			holder.faxValue = (TextView) convertView
					.findViewById(R.id.tv_cardTemFaxVal);
			holder.faxKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemFaxKey);
			holder.addressValue = (TextView) convertView
					.findViewById(R.id.tv_cardTemAddressVal);
			holder.addressKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemAddressKey);
			holder.webSiteKey = (TextView) convertView
					.findViewById(R.id.tv_cardTemWebSiteKey);
			holder.webSite = (TextView) convertView
					.findViewById(R.id.tv_cardTemWebSite);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_myCard_Tem_Content);
			holder.choiceIcon = (ImageView) convertView
					.findViewById(R.id.iv_mycard_tem_choice);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_mycard_tem_delete);
			holder.sendText = (TextView)convertView.findViewById(R.id.iv_mycard_tem_send);
			holder.sentText = (TextView) convertView.findViewById(R.id.iv_mycard_tem_yisend);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.iv_mycardTemLogo);
			holder.webSiteLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mycardTemWebSite);
			holder.addressLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mycardTemAddress);
			holder.postCodeFaxLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mycardTemPostCodeFax);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}

		BusinessCard card = (BusinessCard) cards.get(position);
		// Hidden on every bind; nothing here ever shows the choice icon.
		holder.choiceIcon.setVisibility(View.GONE);
		holder.companyName.setText(card.getCompany());
		holder.cardName.setText(card.getName());
		holder.position.setText(card.getJob());
		holder.mobileValue.setText(card.getMobile());
		// This is the default color, kept for templates 0, 2, 4 and any unlisted number; templates
		// 1 and 5 switch to white and 3 to black.
		int colorNum = context.getResources().getColor(
				R.color.group_setting_6e3c14);
		holder.emailValue.setText(card.getEmail());

		// 根据模板来设置文字的颜色
		if (card.getTemplate() == 1 || card.getTemplate() == 5) {
			colorNum = context.getResources().getColor(R.color.white);
		} else if (card.getTemplate() == 3) {
			colorNum = context.getResources().getColor(R.color.black);
		}

		holder.companyName.setTextColor(colorNum);
		holder.cardName.setTextColor(colorNum);
		holder.position.setTextColor(colorNum);
		holder.mobileValue.setTextColor(colorNum);
		holder.mobileKey.setTextColor(colorNum);
		holder.emailValue.setTextColor(colorNum);
		holder.emailKey.setTextColor(colorNum);
		holder.telValue.setTextColor(colorNum);
		holder.telKey.setTextColor(colorNum);
		holder.postCodeValue.setTextColor(colorNum);
		holder.postCodeKey.setTextColor(colorNum);
		holder.faxValue.setTextColor(colorNum);
		holder.faxKey.setTextColor(colorNum);
		holder.addressValue.setTextColor(colorNum);
		holder.addressKey.setTextColor(colorNum);
		holder.webSiteKey.setTextColor(colorNum);
		holder.webSite.setTextColor(colorNum);

		int template;
		// Template numbers are zero-based while drawable names start at 1, so template 0 uses
		// template1 and 5 uses template6. Unknown numbers fall back to template2, the same
		// drawable as template 1.
		switch (card.getTemplate()) {
		case 0:
			template = R.drawable.setting_mycard_template1;
			break;
		case 1:
			template = R.drawable.setting_mycard_template2;
			break;
		case 2:
			template = R.drawable.setting_mycard_template3;
			break;
		case 3:
			template = R.drawable.setting_mycard_template4;
			break;
		case 4:
			template = R.drawable.setting_mycard_template5;
			break;
		case 5:
			template = R.drawable.setting_mycard_template6;
			break;
		default:
			template = R.drawable.setting_mycard_template2;
			break;
		}
		

		holder.contentLayout.setBackgroundResource(template);
		holder.sendText.setText(R.string.strTextViewCardHoldersend);
		holder.sentText.setText(R.string.strTextViewCardHolderyisend);
		
		// In mode 1, an ifSend of exactly "0" shows the send label; any other value, null
		// included, shows the sent label.
		if (displayMode == 1) {
			holder.deleteIcon.setVisibility(View.GONE);
			if ("0".equals(card.getIfSend())) {
				holder.sentText.setVisibility(View.GONE);
				holder.sendText.setVisibility(View.VISIBLE);
			} else {
				holder.sendText.setVisibility(View.GONE);
				holder.sentText.setVisibility(View.VISIBLE);
			}
			
		}
		if (displayMode == 2) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.sendText.setVisibility(View.GONE);
			holder.sentText.setVisibility(View.GONE);
		}

		// The tel, zip, fax and address blocks hide their views when the field is empty; the
		// website block only ever sets views to VISIBLE. getTel, getZip and getFax must not be null.
		if (!StringUtils.isEmpty(card.getTel().toString().trim())) {
			holder.telKey.setVisibility(View.VISIBLE);
			holder.telValue.setVisibility(View.VISIBLE);
			holder.telValue.setText(card.getTel());
		} else {
			holder.telKey.setVisibility(View.GONE);
			holder.telValue.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(card.getZip().toString().trim())) {
			holder.postCodeKey.setVisibility(View.VISIBLE);
			holder.postCodeValue.setVisibility(View.VISIBLE);
			holder.postCodeValue.setText(card.getZip());
		} else {
			holder.postCodeKey.setVisibility(View.GONE);
			holder.postCodeValue.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(card.getFax().toString().trim())) {
			holder.faxKey.setVisibility(View.VISIBLE);
			holder.faxValue.setVisibility(View.VISIBLE);
			holder.faxValue.setText(card.getFax());
		} else {
			holder.faxKey.setVisibility(View.GONE);
			holder.faxValue.setVisibility(View.GONE);
		}

		// 邮编或传真不为空时显示
		if (!StringUtils.isEmpty(card.getZip().toString().trim())
				|| !StringUtils.isEmpty(card.getFax().toString().trim())) {
			// Inside a shown row, the empty one of the zip or fax pairs has already been hidden by
			// the blocks above.
			holder.postCodeFaxLayout.setVisibility(View.VISIBLE);
		} else {
			holder.postCodeFaxLayout.setVisibility(View.GONE);
		}
		// 显示地址
		if (!StringUtils.isEmpty(card.getLocation())) {
			holder.addressLayout.setVisibility(View.VISIBLE);
			holder.addressValue.setText(card.getLocation());
		} else {
			holder.addressLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(card.getWebsite())) {
			holder.webSiteLayout.setVisibility(View.VISIBLE);
			holder.webSiteKey.setVisibility(View.VISIBLE);
			holder.webSite.setText(card.getWebsite());
		}
		// The logo URL is derived from the card's uid, and AQuery loads it into holder.logo with
		// its memory and file caches both turned off.
		String key = MiscUtils.buildImageUrl(4, card.getUid());
		com.androidquery.AQuery viewFinder = new com.androidquery.AQuery(holder.logo).id(holder.logo);
		viewFinder.image(key, false, false);

		// Padding, in pixels, is reapplied on every bind to new and recycled rows alike.
		convertView.setPadding(10, 10, 10, 10);

		return convertView;
	}

}
