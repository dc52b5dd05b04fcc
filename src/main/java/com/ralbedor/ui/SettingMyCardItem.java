/*
 * Card view that inflates the ui_setting_mycard_item template into itself in both constructors,
 * looks up each text, layout and image view once in init, and hands them out through getters so
 * callers can fill in a card or show and hide its sections. The views are cached at construction,
 * so each getter returns the same instance for the life of this view rather than a fresh lookup.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.member.R;

/**
 * 名片视图：把名片模板布局ui_setting_mycard_item装进自己，并提供其中各控件。
 */
public class SettingMyCardItem extends LinearLayout {

	/**
	 * Cached view references filled once in init; any whose id is missing from the template stays
	 * null.
	 */
	private TextView companyname;
	private TextView cardTemName;
	private TextView cardTemPosition;
	private TextView cardTemMobileKey;
	private TextView cardTemMobileVal;
	private TextView cardTemEmailKey;
	private TextView cardTemEmailVal;
	private TextView cardTemTelKey;
	private TextView cardTemTelVal;
	private TextView cardTemPostCodeKey;
	private TextView cardTemPostCodeVal;
	private TextView cardTemFaxKey;
	private TextView cardTemFaxVal;
	private TextView cardTemAddressKey;
	private TextView cardTemAddressVal;
	private TextView cardTemWebSiteKey;
	private TextView cardTemWebSite;
	private RelativeLayout cardTemContent;
	private RelativeLayout rlMycardTemPostCodeFax;
	private RelativeLayout mycardTemAddress;
	private RelativeLayout mycardTemWebSite;
	private ImageView temLogo;
	private ImageView choice;
	private ImageView delete;
	private TextView send;
	private TextView yisend;

	public SettingMyCardItem(Context context) {
		super(context);
		init(context);
	}

	public SettingMyCardItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as the root attaches the template to this LinearLayout and returns this
		// view, so the lookups below search the template's children.
		View view = View.inflate(context, R.layout.ui_setting_mycard_item, this);
		companyname = (TextView) view.findViewById(R.id.tv_myCard_companyname);
		cardTemName = (TextView) view.findViewById(R.id.tv_cardTemName);
		cardTemPosition = (TextView) view.findViewById(R.id.tv_cardTemPosition);
		cardTemMobileKey = (TextView) view.findViewById(R.id.tv_cardTemMobileKey);
		cardTemMobileVal = (TextView) view.findViewById(R.id.tv_cardTemMobileVal);
		cardTemEmailKey = (TextView) view.findViewById(R.id.tv_cardTemEmailKey);
		cardTemEmailVal = (TextView) view.findViewById(R.id.tv_cardTemEmailVal);
		// The key label's id is tv_cardTemTel, without the Key suffix the other key labels carry.
		cardTemTelKey = (TextView) view.findViewById(R.id.tv_cardTemTel);
		cardTemTelVal = (TextView) view.findViewById(R.id.tv_cardTemTelVal);
		cardTemPostCodeKey = (TextView) view.findViewById(R.id.tv_cardTemPostCodeKey);
		cardTemPostCodeVal = (TextView) view.findViewById(R.id.tv_cardTemPostCodeVal);
		cardTemFaxKey = (TextView) view.findViewById(R.id.tv_cardTemFaxKey);
		cardTemFaxVal = (TextView) view.findViewById(R.id.tv_cardTemFaxVal);
		cardTemAddressKey = (TextView) view.findViewById(R.id.tv_cardTemAddressKey);
		cardTemAddressVal = (TextView) view.findViewById(R.id.tv_cardTemAddressVal);
		cardTemWebSiteKey = (TextView) view.findViewById(R.id.tv_cardTemWebSiteKey);
		// The website value's id has no Val suffix, unlike the other value fields.
		cardTemWebSite = (TextView) view.findViewById(R.id.tv_cardTemWebSite);
		// Containers for whole sections, so a caller can change a section, such as the postcode
		// and fax row, in one call.
		cardTemContent = (RelativeLayout) view.findViewById(R.id.rl_myCard_Tem_Content);
		rlMycardTemPostCodeFax = (RelativeLayout) view.findViewById(R.id.rl_mycardTemPostCodeFax);
		mycardTemAddress = (RelativeLayout) view.findViewById(R.id.rl_mycardTemAddress);
		mycardTemWebSite = (RelativeLayout) view.findViewById(R.id.rl_mycardTemWebSite);
		temLogo = (ImageView) view.findViewById(R.id.iv_mycardTemLogo);
		choice = (ImageView) view.findViewById(R.id.iv_mycard_tem_choice);
		delete = (ImageView) view.findViewById(R.id.iv_mycard_tem_delete);
		// Both are cast to TextView despite their iv_ ids, so the template must declare them as
		// text views or this cast fails at construction.
		send = (TextView) view.findViewById(R.id.iv_mycard_tem_send);
		yisend = (TextView) view.findViewById(R.id.iv_mycard_tem_yisend);
	}

	/**
	 * Getters return the cached views with no checks; null means the id was missing from the
	 * template.
	 */
	public TextView getCompanyname() {
		return companyname;
	}

	public TextView getCardTemName() {
		return cardTemName;
	}

	public TextView getCardTemPosition() {
		return cardTemPosition;
	}

	public TextView getCardTemMobileKey() {
		return cardTemMobileKey;
	}

	public TextView getCardTemMobileVal() {
		return cardTemMobileVal;
	}

	public TextView getCardTemEmailKey() {
		return cardTemEmailKey;
	}

	public TextView getCardTemEmailVal() {
		return cardTemEmailVal;
	}

	public TextView getCardTemTelKey() {
		return cardTemTelKey;
	}

	public TextView getCardTemTelVal() {
		return cardTemTelVal;
	}

	public TextView getCardTemPostCodeKey() {
		return cardTemPostCodeKey;
	}

	public TextView getCardTemPostCodeVal() {
		return cardTemPostCodeVal;
	}

	public TextView getCardTemFaxKey() {
		return cardTemFaxKey;
	}

	public TextView getCardTemFaxVal() {
		return cardTemFaxVal;
	}

	public TextView getCardTemAddressKey() {
		return cardTemAddressKey;
	}

	public TextView getCardTemAddressVal() {
		return cardTemAddressVal;
	}

	public TextView getCardTemWebSiteKey() {
		return cardTemWebSiteKey;
	}

	public TextView getCardTemWebSite() {
		return cardTemWebSite;
	}

	/**
	 * Returns the content area as a RelativeLayout so callers can change the whole card body at
	 * once.
	 */
	public RelativeLayout getCardTemContent() {
		return cardTemContent;
	}

	public RelativeLayout getRlMycardTemPostCodeFax() {
		return rlMycardTemPostCodeFax;
	}

	public RelativeLayout getMycardTemAddress() {
		return mycardTemAddress;
	}

	public RelativeLayout getMycardTemWebSite() {
		return mycardTemWebSite;
	}

	public ImageView getTemLogo() {
		return temLogo;
	}

	public ImageView getChoice() {
		return choice;
	}

	public ImageView getDelete() {
		return delete;
	}

	public TextView getSend() {
		return send;
	}

	public TextView getYisend() {
		return yisend;
	}
}
