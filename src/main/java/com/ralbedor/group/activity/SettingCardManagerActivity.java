package com.ralbedor.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.CardCache;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card-settings hub. It fills a BusinessCard from a per-user card cache, then asks the server for
 * the card and overwrites both the object and the cache with the reply. Tapping my-card opens
 * either a first-time editor or the card show/edit screen, fetching first when the card has no
 * company. Tapping card-holder opens the holder screen, and back notifies a static callback before
 * finishing. onCreate calls initData first because initViews needs its AQuery and fillCardVo
 * writes into the BusinessCard it creates.
 */
public class SettingCardManagerActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * This activity used as a Context for resource lookups, CardCache and intents.
	 */
	private Context activityContext = this;
	private View backButton = null;
	private RelativeLayout myCardLayout = null;
	private RelativeLayout cardHolderLayout = null;
	private RelativeLayout ownImgLayout = null;
	/**
	 * Because this field is static, any value assigned to it is shared by every instance;
	 * onClickReturn calls it only when it is non-null.
	 */
	private static BooleanCallback sharedCallback;
	private AQuery viewFinder;
	private TitleBar2 titleBar;
	private Member member;
	/**
	 * 10011 is used for the first-time editor, and openEditCard switches it to 10010 before
	 * starting the show screen.
	 */
	int requestCode = 10011;
	private BusinessCard cardVo;
	private boolean openEditAfterFetch = false;// 获取名片成功后是否打开编辑框

	/**
	 * The reply's "card" field holds JSON text, which is parsed, copied into cardVo and saved to
	 * CardCache under the current userId. An empty field returns with nothing changed. Malformed
	 * JSON throws JSONException, which is printed and otherwise ignored.
	 */
	private void saveCardFromJson(JSONObject json) {
		try {
			Logger.debug(tag, "获取名片信息=====" + json.toString() + "  card====="
					+ json.optString("card"));
			if (StringUtils.isEmpty(json.optString("card")))
				return;
			JSONObject cardobj = new JSONObject(json.optString("card"));
			if (cardobj == null || StringUtils.isEmpty(json))
				return;
			fillCardVo(cardobj);
			CardCache.save(MandalaApplication.userId, activityContext, cardobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * optString returns "" for a missing key, so an absent field overwrites any earlier value with
	 * an empty string. Only uid falls back, to the current userId.
	 */
	private void fillCardVo(JSONObject jsonobj) {
		String uid = jsonobj.optString("uid");
		if (StringUtils.isEmpty(uid)) {
			uid = MandalaApplication.userId;
		}
		cardVo.setUid(uid);
		cardVo.setCompany(jsonobj.optString("company"));
		cardVo.setName(jsonobj.optString("name"));
		cardVo.setJob(jsonobj.optString("job"));
		cardVo.setMobile(jsonobj.optString("mobile"));
		cardVo.setEmail(jsonobj.optString("email"));
		cardVo.setTel(jsonobj.optString("tel"));
		cardVo.setZip(jsonobj.optString("zip"));
		cardVo.setFax(jsonobj.optString("fax"));
		cardVo.setWebsite(jsonobj.optString("website"));
		cardVo.setLocation(jsonobj.optString("location"));
		cardVo.setIfSend(jsonobj.optString("if_send"));
		// A "template" that is missing or not numeric is skipped and leaves the current value.
		try {
			cardVo.setTemplate(new Integer(jsonobj.optString("template")));
		} catch (NumberFormatException e) {
			Logger.debug(tag, "template不是数字" + e);
		}
		cardVo.setLogo(jsonobj.optString("logo"));
		Logger.debug(tag, "cardvo==SettingCardManagerActivity=============" + cardVo);
	}

	/**
	 * Reuses the incoming intent, so its extras such as "member" are passed along with cardVo. The
	 * screen then finishes right away, so no result from the started activity comes back here.
	 */
	private void openEditCard() {
		Intent intent = getIntent();
		intent.putExtra("cardEdit", cardVo);
		intent.setClass(activityContext, SettingMyCardShowActivity.class);
		requestCode = 10010;
		startActivityForResult(intent, requestCode);
		SettingCardManagerActivity.this.finish();
	}

	@Override
	protected void handleMessage(Message msg) {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		request = (BaseParser) msg.obj;
		// A message with no parser shows the server-error toast.
		if (request == null) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT)
					.show();
		} else {
			JSONObject json = request.getJson();
			// Only replies to the card-fetch action are handled; replies to any other action are
			// ignored.
			if (request.action.equals(activityContext
					.getString(R.string.setting_find_cardGetOne))) {
				if (request.getErrorCode() == 0) {
					saveCardFromJson(json);
					// The flag is set only by onClickMyCard when it starts a fetch because the
					// card was blank. A fetch started from onCreate leaves the flag false and only
					// refreshes cardVo and the cache.
					if (openEditAfterFetch) {
						openEditCard();
					}
				} else {
					// A nonzero error code on the card fetch closes this screen.
					finish();
				}
			}
		}
	}

	@Override
	protected void initData() {
		viewFinder = new AQuery(this);
		Intent intent = getIntent();
		cardVo = new BusinessCard();
		member = (Member) intent.getSerializableExtra("member");
	}

	@Override
	protected void initEvents() {
		// initEvents can also run from onClickMyCard, so any earlier request is cancelled before a
		// new one replaces it.
		if (request != null)
			NetUtil.getInstance().cancelRequest(request);
		JSONObject cardobj = CardCache.load(MandalaApplication.userId,
				activityContext);
		// The cached card is applied only if it has a uid. The network fetch below runs either way
		// and overwrites cardVo when it succeeds.
		if (!StringUtils.isEmpty(cardobj)
				&& !StringUtils.isEmpty(cardobj.optString("uid"))) {
			fillCardVo(cardobj);
		}

		try {
			request = new BaseParser();
			request.context = this;
			request.useErrorCode = true;
			request.requestMethod = "post";
			request.action = getString(R.string.setting_find_cardGetOne);
			Map<String, Object> map = new HashMap<String, Object>();
			// uid and suid are both the current user, so the request is for the user's own card.
			map.put("uid", MandalaApplication.userId);
			map.put("suid", MandalaApplication.userId);
			request.params = map;
			NetRequestTask task = new NetRequestTask(request);
			new Thread(task).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(tag, "发送数据异常" + e);
		}
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		titleBar.getTv_back().setTextColor(getResources().getColor(R.color.black));
		backButton = titleBar.getBack();
		myCardLayout = (RelativeLayout) viewFinder.id(R.id.settingMyCard).getView();
		cardHolderLayout = (RelativeLayout) viewFinder.id(R.id.settingCardHolder).getView();

	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		myCardLayout.setOnClickListener(this);
		cardHolderLayout.setOnClickListener(this);
	}

	/***
	 * 点击我的名片按钮逻辑 第一次注册==》编辑 修改传data==》编辑 更新
	 */
	public void onClickMyCard() {
		// cardEdited 0 with no company opens the first-time editor. Otherwise, a blank card
		// triggers a fetch and the edit screen opens once the reply arrives.
		if (AppConfig.cardEdited == 0
				&& StringUtils.isEmpty(cardVo.getCompany())) {
			Intent intent = getIntent();
			intent.putExtra("cardEdit", cardVo);
			intent.setClass(this, SettingMyCardActivity.class);
			startActivityForResult(intent, requestCode);
		} else {
			if (StringUtils.isEmpty(cardVo.getCompany())) {
				initEvents();
				openEditAfterFetch = true;
			} else {
				openEditCard();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// There is no default case, so clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.bt_title_back:
			onClickReturn(v);
			break;
		case R.id.settingMyCard:
			onClickMyCard();
			break;
		case R.id.settingCardHolder:
			onClickCardHolder(v);
			break;

		}
	}

	public void onClickCardHolder(View view) {
		Intent intent = getIntent();
		intent.setClass(this, SettingMyCardHolderActivity.class);
		startActivity(intent);

	}

	public void onClickOwnImg(View view) {
		Intent intent = getIntent();
		intent.setClass(this, SettingOwnIndexActivity.class);
		startActivity(intent);

	}

	public void onClickReturn(View view) {
		// Before finishing, the callback, if one is set, receives true.
		if (sharedCallback != null) {
			sharedCallback.onToggle(true);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_card_manager);
		initData();
		initViews();
		bindListeners();

		// The fetch starts last, after views and listeners exist, so a quick reply finds the
		// screen ready.
		initEvents();
	}
}
