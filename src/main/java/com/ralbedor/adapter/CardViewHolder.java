/*
 * Holds references to the views of one business card row, plus the owning CardAdapter; the fields
 * are left for the adapter to fill and read.
 */
package com.ralbedor.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one business card row's views for reuse.
 */
class CardViewHolder {
	TextView companyName;
	TextView cardName;
	TextView position;
	/**
	 * Detail fields come in Key/Value pairs, one pair for each of mobile, email, tel, post code,
	 * fax and address.
	 */
	TextView mobileKey;
	TextView mobileValue;
	TextView emailKey;
	TextView emailValue;
	TextView telKey;
	TextView telValue;
	TextView postCodeKey;
	TextView postCodeValue;
	TextView faxKey;
	TextView faxValue;
	TextView addressKey;
	TextView addressValue;
	TextView webSiteKey;
	TextView webSite;
	RelativeLayout contentLayout;
	RelativeLayout webSiteLayout;
	RelativeLayout addressLayout;
	RelativeLayout postCodeFaxLayout;
	ImageView choiceIcon;
	ImageView deleteIcon;
	ImageView logo;
	TextView sendText;
	TextView sentText;
	final CardAdapter adapter;

	CardViewHolder(CardAdapter adapter) {
		this.adapter = adapter;
	}
}
