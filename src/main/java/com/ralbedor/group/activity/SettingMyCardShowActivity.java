/*
 * Shows a BusinessCard received under the "cardEdit" extra, using a SettingMyCardItem view.
 * Optional rows are shown or hidden by whether each field is empty, the logo is loaded from a URL
 * built from the card's uid, and the background is chosen by the card's template index. The edit
 * button opens SettingMyCardActivity for a result. A result code of 112 with data replaces the
 * card, redraws it and marks it edited, so later edits start from the new card. Both title-bar
 * buttons go to SettingCardManagerActivity and finish this screen.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.SettingMyCardItem;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

public class SettingMyCardShowActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context = this;
	private TextView editButton;
	private TitleBar2 titleBar;
	private View backButton = null;
	// 图片加载器
	private ImageLoader imageLoader;
	private AQuery viewHolder;
	private BusinessCard cachedCard = null;
	private BusinessCard card = null;
	private SettingMyCardItem cardItem = null;
	/**
	 * Set after the first edit result. It decides whether onCardEdit overwrites the "cardEdit"
	 * extra with the edited card.
	 */
	private boolean cardEdited = false;

	/**
	 * card and viewHolder must already be set. getTel, getZip and getFax must be non-null because
	 * toString is called on each. Every show/hide branch sets both the label and the value view,
	 * so redrawing after an edit leaves no stale rows.
	 */
	private void bindCardInfo() {
		cardItem = (SettingMyCardItem) viewHolder
				.id(R.id.choiceMyCardItem1).getView();
		cardItem.getCompanyname().setText(card.getCompany());
		cardItem.getCardTemName().setText(card.getName());
		cardItem.getCardTemPosition().setText(card.getJob());
		cardItem.getCardTemMobileVal().setText(card.getMobile());

		if (!StringUtils.isEmpty(card.getTel().toString().trim())) {
			cardItem.getCardTemTelKey().setVisibility(View.VISIBLE);
			cardItem.getCardTemTelVal().setVisibility(View.VISIBLE);
			cardItem.getCardTemTelVal().setText(
					StringUtils.nullToEmpty(card.getTel()));
		} else {
			cardItem.getCardTemTelKey().setVisibility(View.GONE);
			cardItem.getCardTemTelVal().setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(card.getZip().toString().trim())) {
			cardItem.getCardTemPostCodeKey().setVisibility(View.VISIBLE);
			cardItem.getCardTemPostCodeVal().setVisibility(View.VISIBLE);
			cardItem.getCardTemPostCodeVal().setText(card.getZip());
			// When a post code is shown, the fax label's padding is cleared to zero.
			cardItem.getCardTemFaxKey().setPadding(0, 0, 0, 0);
		} else {
			cardItem.getCardTemPostCodeKey().setVisibility(View.GONE);
			cardItem.getCardTemPostCodeVal().setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(card.getFax().toString().trim())) {
			cardItem.getCardTemFaxKey().setVisibility(View.VISIBLE);
			cardItem.getCardTemFaxVal().setVisibility(View.VISIBLE);
			cardItem.getCardTemFaxVal().setText(
					StringUtils.nullToEmpty(card.getFax()));
		} else {
			cardItem.getCardTemFaxKey().setVisibility(View.GONE);
			cardItem.getCardTemFaxVal().setVisibility(View.GONE);
		}

		// The shared post-code/fax row is hidden only when both fields are blank after trimming.
		// With either present, the whole row shows and the checks above decide which half appears.
		if (StringUtils.isEmpty(card.getZip().toString().trim())
				&& StringUtils.isEmpty(card.getFax().toString().trim())) {
			cardItem.getCardTemPostCodeKey().setVisibility(View.GONE);
			cardItem.getRlMycardTemPostCodeFax().setVisibility(View.GONE);
		} else {
			cardItem.getRlMycardTemPostCodeFax().setVisibility(View.VISIBLE);
		}

		// Unlike tel, zip and fax, location and website are not trimmed, so a value of only spaces
		// still shows its row.
		if (!StringUtils.isEmpty(card.getLocation())) {
			cardItem.getMycardTemAddress().setVisibility(View.VISIBLE);
			cardItem.getCardTemAddressVal().setText(
					StringUtils.nullToEmpty(card.getLocation()));
			cardItem.getCardTemAddressKey().setVisibility(View.VISIBLE);
		} else {
			cardItem.getCardTemAddressKey().setVisibility(View.GONE);
			cardItem.getMycardTemAddress().setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(card.getWebsite())) {
			cardItem.getCardTemWebSiteKey().setVisibility(View.VISIBLE);
			cardItem.getMycardTemWebSite().setVisibility(View.VISIBLE);
			cardItem.getCardTemWebSite().setText(
					StringUtils.nullToEmpty(card.getWebsite()));
		} else {
			cardItem.getCardTemWebSiteKey().setVisibility(View.GONE);
			cardItem.getMycardTemWebSite().setVisibility(View.GONE);
		}

		cardItem.getCardTemEmailVal().setText(
				StringUtils.nullToEmpty(card.getEmail()));

		cardItem.getTemLogo();
		Logger.debug("SettingMyCardShowActivity", "card.getLogo()    "
				+ card.getLogo());
		// The logo URL comes from the uid, not from the getLogo value logged above.
		String url = MiscUtils.buildImageUrl(4, card.getUid());
		AQuery logoFinder = new AQuery(cardItem.getTemLogo()).id(cardItem.getTemLogo());
		// In AQuery's image(url, memCache, fileCache) both flags are false, so the logo is fetched
		// without memory or file caching.
		logoFinder.image(url, false, false);
		cardItem.getSend().setVisibility(View.GONE);
		cardItem.getYisend().setVisibility(View.GONE);
		cardItem.getDelete().setVisibility(View.GONE);
		cardItem.getChoice().setVisibility(View.GONE);
		// The template number indexes templateIcons directly. It must be non-null and inside the
		// array's bounds.
		Integer type = new Integer(card.getTemplate().intValue());
		int temIdTail = SettingMyCardChoiceTemActivity.templateIcons[type];
		cardItem.getCardTemContent()
				.setBackgroundDrawable(
						getResources().getDrawable(
								temIdTail));
	}

	@Override
	protected void handleMessage(Message msg) {

		// Any wait dialog is dismissed first, so it closes whether the reply succeeded or not.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		request = (BaseParser) msg.obj;
		// A null message object counts as a network failure and only shows a toast.
		if (request == null) {

			Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void initData() {
		viewHolder = new AQuery(this);
		imageLoader = new ImageLoader(context);
		Intent intent = getIntent();
		// May be null if the caller passed no card. bindCardInfo would then fail when initViews
		// calls it.
		card = (BusinessCard) intent.getSerializableExtra("cardEdit");

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		titleBar.getTv_back().setTextColor(getResources().getColor(R.color.black));
		backButton = titleBar.getBack();

		editButton = viewHolder.id(R.id.tv_mycard_edit_show)
				.getTextView();
		// Binding happens during view setup, so onCreate must run initData before initViews.
		bindCardInfo();
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 112 with a non-null intent is treated as a saved edit. Other results
		// leave the shown card as it is.
		if (resultCode == 112
				&& data != null) {
			if (card != null) {
				card = new BusinessCard();
			}
			Logger.debug("SettingMyCardShowActivity",
					"onActivityResult=======onActivityResult");
			// The edited card replaces whatever card held before.
			card = (BusinessCard) data.getSerializableExtra("cardEdit");
			Logger.debug("SettingMyCardShowActivity",
					"onActivityResult=======onActivityResult"
							+ card.toString());
			cardEdited = true;

			bindCardInfo();
		}
	}

	/**
	 * Reuses the launching intent. Before any edit it still carries the original "cardEdit" extra,
	 * so only an edited card needs to be put back in.
	 */
	public void onCardEdit(View v) {
		Intent intent = getIntent();
		if (cardEdited) {
			intent.putExtra("cardEdit", card);
		}
		intent.setClass(this, SettingMyCardActivity.class);
		startActivityForResult(intent, 10010);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Both the go and back buttons of the title bar do the same thing: return to the manager
		// screen.
		case R.id.bt_title_go:
			onClickReturn(v);
			break;
		case R.id.bt_title_back:
			onClickReturn(v);
			break;
		case R.id.tv_mycard_edit_show:
			onCardEdit(v);
			break;
		default:
			break;
		}
	}

	public void onClickReturn(View v) {
		Intent intent = getIntent();
		intent.setClass(this, SettingCardManagerActivity.class);

		// Started for a result but followed at once by finish, so this screen is already closing
		// when the manager opens.
		startActivityForResult(intent,
				10010);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_mycard_show);
		initData();
		initViews();
		bindListeners();
		Logger.debug("SettingMyCardShowActivity",
				"onActivityResult=======onCreate");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.debug("SettingMyCardShowActivity", "onWindowFocusChanged==="
				+ hasFocus);
	}
}
